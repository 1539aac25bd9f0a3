/*
 * Shows a searchable, filterable list of charging stations from the server, with a side drawer for
 * account screens and a QR scan that starts a charge. initViews reads the launch extras, binds the
 * views, wires the listeners, registers with EventBus and sends the first city-list and
 * station-list requests. The filter fields (citycode, lat, lng, selectValue, distanceType,
 * equipmentType, parkFeeType) are shared state that getChargeList reads on every call. City,
 * search, distance, type and fee changes each update a field and then call it, and each response
 * replaces the adapter's whole list. Camera and call-phone permission results meet in
 * onRequestPermissionsResult, where the request code picks scanning or dialing. A scan result
 * comes back through onActivityResult to postBookCharge.
 */
package com.fast.location.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.ChargeItem;
import com.fast.location.model.CityItemDao;
import com.fast.location.model.LocationMessage;
import com.fast.location.model.MapModelListDao;
import com.fast.location.model.MessageEvent;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.utils.Utils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;
import com.mining.app.zxing.view.MipcaActivityCapture;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电站列表
 */

public class ActivityChargeList extends AbsListViewBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = "<charging>ActivityChargeList";
    private static final int MSG_CHARGE_LIST = 10001;
    private static final int MSG_GET_DATA_FAILED = 0;
    private static final int MSG_GET_ORDER_REALTIME = 1;
    /**
     * Request code used twice: for the scanner activity in scan() and for the call-phone
     * permission request. The two arrive through different callbacks (onActivityResult and
     * onRequestPermissionsResult), so the shared value does not mix them up.
     */
    private static final int SCAN_QR_RESULT = 202;
    private SmartScrollView mSmartScrollView;
    private DrawerLayout mDrawerLayout;
    private ListView mChargeList;
    private ImageView mIvBack;
    private EditText mEtSearch;
    private TextView mTvMap;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private LinearLayout mLlZone;
    private LinearLayout mLlMessage;
    private LinearLayout mLlOrder;
    private LinearLayout mLlWallet;
    private LinearLayout mLlMyCollection;
    private LinearLayout mLlCustomerService;
    private LinearLayout mLlSetting;
    private ImageView mIvListHeadtop;
    private TextView mTvName;
    private LinearLayout mLlDistance;
    private LinearLayout mLlPrice;
    private LinearLayout mLlCity;
    private LinearLayout mLlSelects;
    private RelativeLayout mRlPop;
    private View mViewTransparent;
    private LinearLayout mLlDistancePop;
    private LinearLayout mLlPricePop;
    private RelativeLayout mRlCityPop;
    private LinearLayout mLlSelectorPop;
    private TextView mTvDistance;
    private RadioButton mRbDis1;
    private RadioButton mRbDis2;
    private RadioButton mRbDis3;
    private RadioButton mRbDis4;
    private RadioButton mRbDis5;
    private RadioButton mRbDis6;
    private TextView mTvPrice;
    private RadioButton mRbPrice1;
    private RadioButton mRbPrice2;
    /**
     * Open-state flags for the four filter popups. onClick reads a flag to decide between opening
     * and closing, then flips it, so each flag must match the visibility of its panel.
     */
    private boolean isShowDistance, isShowPrice, isShowSelector, isShowCity;
    private HomeChargeAdapter mHomeChargeAdapter;
    private TextView mTvCityName;
    private ListView mCityList;
    private CityAdapter mCityAdapter;
    /**
     * city, search, lng, lat and citycode start from the launching intent's extras and are null
     * when an extra is absent. lat, lng and citycode are replaced when a city is picked from the
     * city panel.
     */
    private String city;
    private String search;
    private String lng;
    private String lat;
    private String citycode;
    /**
     * Search text sent as "selectValue". The watcher updates it on every edit, and it is left out
     * of the request while empty.
     */
    private String selectValue = "";
    /**
     * The filter codes start at "0", the value rb_dis6 and the cancel button also set. They are
     * only ever given non-empty values, so getChargeList always sends all three keys.
     */
    private String distanceType = "0";
    private String equipmentType = "0";
    private String parkFeeType = "0";
    private RadioGroup mRgType;
    private RadioButton mRbType1;
    private RadioButton mRbType2;
    private RadioButton mRbFee1;
    private RadioButton mRbFee2;
    private RadioGroup mRgFee;
    private TextView mTvCancle;
    private TextView mTvSure;
    private RelativeLayout mRlScan;
    /**
     * The single permission asked for by the scan entry under request code 200; hasAllPermission
     * checks the same one.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_list);
        // All setup lives in initViews, which must run after setContentView so that findViewById
        // can find the layout's views.
        initViews();
    }

    private void initViews() {
        // getStringExtra returns null for a missing extra. A null lng or lat later reaches the
        // query as the text "null", because getChargeList builds those values by string
        // concatenation.
        city = getIntent().getStringExtra("city");
        search = getIntent().getStringExtra("search");
        citycode = getIntent().getStringExtra("citycode");
        lng = getIntent().getStringExtra("lng");
        lat = getIntent().getStringExtra("lat");

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvMap = (TextView) findViewById(R.id.tv_map);
        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mLlZone = (LinearLayout) findViewById(R.id.ll_zone);
        mLlMessage = (LinearLayout) findViewById(R.id.ll_message);
        mLlOrder = (LinearLayout) findViewById(R.id.ll_order);
        mLlWallet = (LinearLayout) findViewById(R.id.ll_wallet);
        mLlMyCollection = (LinearLayout) findViewById(R.id.ll_my_collection);
        mLlCustomerService = (LinearLayout) findViewById(R.id.ll_customer_service);
        mLlSetting = (LinearLayout) findViewById(R.id.ll_setting);
        mIvListHeadtop = (ImageView) findViewById(R.id.iv_list_headtop);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mLlDistance = (LinearLayout) findViewById(R.id.ll_distance);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mLlCity = (LinearLayout) findViewById(R.id.ll_city);
        mLlSelects = (LinearLayout) findViewById(R.id.ll_selects);
        mRlPop = (RelativeLayout) findViewById(R.id.rl_pop);
        mViewTransparent = findViewById(R.id.view_transparent);
        mLlDistancePop = (LinearLayout) findViewById(R.id.ll_distance_pop);
        mLlPricePop = (LinearLayout) findViewById(R.id.ll_price_pop);
        mRlCityPop = (RelativeLayout) findViewById(R.id.rl_city_pop);
        mLlSelectorPop = (LinearLayout) findViewById(R.id.ll_selector_pop);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mRbDis1 = (RadioButton) findViewById(R.id.rb_dis1);
        mRbDis2 = (RadioButton) findViewById(R.id.rb_dis2);
        mRbDis3 = (RadioButton) findViewById(R.id.rb_dis3);
        mRbDis4 = (RadioButton) findViewById(R.id.rb_dis4);
        mRbDis5 = (RadioButton) findViewById(R.id.rb_dis5);
        mRbDis6 = (RadioButton) findViewById(R.id.rb_dis6);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mRbPrice1 = (RadioButton) findViewById(R.id.rb_price1);
        mRbPrice2 = (RadioButton) findViewById(R.id.rb_price2);
        mTvCityName = (TextView) findViewById(R.id.tv_cityName);
        mCityList = (ListView) findViewById(R.id.city_list);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mRbType1 = (RadioButton) findViewById(R.id.rb_type1);
        mRbType2 = (RadioButton) findViewById(R.id.rb_type2);
        mRgFee = (RadioGroup) findViewById(R.id.rg_fee);
        mRbFee1 = (RadioButton) findViewById(R.id.rb_fee1);
        mRbFee2 = (RadioButton) findViewById(R.id.rb_fee2);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mChargeList = (ListView) findViewById(R.id.charge_list);
        mRlScan = (RelativeLayout) findViewById(R.id.rl_scan);
        mLlNullData = (LinearLayout) findViewById(R.id.ll_null_data);
        Log.i(TAG, "initViews" + ", search : " + search);
        // Prefills the search box from the launch extra. This runs before the watcher is attached
        // at the addTextChangedListener call, so setText does not fire afterTextChanged, and
        // selectValue is therefore assigned directly. setSelection puts the cursor after the text.
        if (!StringUtils.isEmpty(search)) {
            selectValue = search;
            mEtSearch.setText(selectValue);
            mEtSearch.setSelection(search.length());
        }

        // initOnClick dereferences the view fields, so it must come after all the findViewById
        // calls above.
        initOnClick();
        // Runs when a row in the city panel is chosen. It closes the panel and clears isShowCity
        // so the next ll_city click opens it again, then stores the new coordinates and city code,
        // reloads the list and posts the location as a sticky event.
        mCityAdapter = new CityAdapter(this, new InterfaceSelectCity() {
            @Override
            public void selectCity(String name, String cityCode, String latitude, String longitude) {
                mRlCityPop.setVisibility(View.GONE);
                isShowCity = false;
                mTvCityName.setText(name);

                // Parsing fails for a null or non-numeric coordinate. The exception is swallowed,
                // so LocationApplication.sLatLng keeps its previous value, while the lat, lng and
                // citycode fields below are still replaced with the raw strings.
                try {
                    LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    LocationApplication.sLatLng = latLng;
                } catch (Exception e) {

                }
                lat = latitude;
                lng = longitude;
                citycode = cityCode;
                getChargeList();
                // postSticky keeps this LocationMessage in EventBus, so a subscriber that
                // registers later still receives the last chosen city.
                EventBus.getDefault().postSticky(new LocationMessage(name, cityCode, lat, lng));
            }
        });

        mCityList.setAdapter(mCityAdapter);
        // mCityAdapter is assigned before this request starts, so the success callback can fill
        // it.
        getCitylist();

        // Registration is needed for the @Subscribe method Event to receive MessageEvent posts,
        // and it is undone in onDestroy.
        EventBus.getDefault().register(this);

        if (!StringUtils.isEmpty(city))
            mTvCityName.setText(city);
        // The drawer header shows the nickname and avatar only for a logged-in user. Otherwise the
        // layout's defaults stay until an Event call redraws them.
        if (AccountProvider.isLogined()) {
            if (AccountProvider.getCurrentUser().nickName != null)
                mTvName.setText(AccountProvider.getCurrentUser().nickName);
            if (AccountProvider.getCurrentUser().headImage != null)
                Glide.with(this).load(AccountProvider.getCurrentUser().headImage).into(mIvListHeadtop);
        }

        // The adapter must exist before the first getChargeList response arrives, because that
        // response calls setContents on it.
        mHomeChargeAdapter = new HomeChargeAdapter();
        mChargeList.setAdapter(mHomeChargeAdapter);

        // Pull-to-refresh is configured with loading and the footer turned off. The layout calls
        // onRefresh, which reloads the first page with the current filters.
        refreshLayout.setListViewAndScrollView(mChargeList, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoading(false);
        refreshLayout.setShowFooter(false);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Typing only updates selectValue. A request is sent on the keyboard's search action, on a
        // refresh, or when another filter changes.
        mEtSearch.addTextChangedListener(watcher);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other editor action returns false
                // and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getChargeList();
                    return true;
                }
                return false;
            }
        });

        // First load, using the extras and the default filter codes set above.
        getChargeList();
    }

    private void getChargeList() {
        // Builds a single request for page 1 with up to 1000 rows, so the list never pages. Each
        // call sends every current filter value.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("limit", "1000");
        // cityCode is added only when StringUtils.isEqualNull(citycode) is false.
        if (!StringUtils.isEqualNull(citycode))
            map.put("cityCode", "" + citycode);
        // Location is always sent. For example, lng "121.47" gives localLng "121.47", and a null
        // lng gives "null".
        map.put("localLng", "" + lng);
        map.put("localLat", "" + lat);
        if (!StringUtils.isEmpty(selectValue))
            map.put("selectValue", selectValue);
        if (!StringUtils.isEmpty(distanceType))
            map.put("distanceType", distanceType);
        if (!StringUtils.isEmpty(equipmentType))
            map.put("equipmentType", equipmentType);
        if (!StringUtils.isEmpty(parkFeeType))
            map.put("parkFeeType", parkFeeType);
        // Server code "0" means success. "100" clears the stored login and opens the login screen.
        // Any other code only shows the server's message when it has one.
        HttpInterface.getHome(map, new AbsHttpResponse<MapModelListDao>(MapModelListDao.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MapModelListDao response) {
                Log.i(TAG, "getHome" + " onSuccess" + ", rawJsonResponse : " + rawJsonResponse);
                if (response != null && "0".equals(response.getCode())) {
                    List<ChargeItem> homeList = response.getData();
                    // The list is replaced even when it is null or empty. The adapter reports 0
                    // rows for null, and the empty-data layout is shown in place of the list.
                    mHomeChargeAdapter.setContents(homeList);

                    if (homeList != null && homeList.size() > 0) {
                        mChargeList.setVisibility(View.VISIBLE);
                        mLlNullData.setVisibility(View.GONE);
                    } else {
                        mLlNullData.setVisibility(View.VISIBLE);
                        mChargeList.setVisibility(View.GONE);
                    }

                } else if (response != null && "100".equals(response.getCode())) {
                    // token 失效
                    AccountProvider.clearLoginInfo();
                    Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(it);
                    if (!StringUtils.isEmpty(response.getMsg()))
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    if (response != null && !StringUtils.isEmpty(response.getMsg()))
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();

                }

                // The spinner is stopped through post(), so it runs on the view's message queue.
                // onFailure does the same, so the spinner stops on either outcome.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MapModelListDao errorResponse) {
                // A network failure shows nothing to the user and leaves the previous list on
                // screen; only the spinner is stopped.
                Log.i(TAG, "getHome" + " onFailure" + ", rawJsonData : " + rawJsonData);
                // 联网获取失败

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resends the request with whatever filters are currently stored.
        getChargeList();
    }

    /**
     * The filter bar keeps at most one popup open, each tracked by its isShow flag. Opening one
     * clears the others' flags, and each header click toggles its own flag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // tv_map does the same as back: it closes this screen and returns to whichever
            // activity started it.
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_map:
                finish();
                break;
            // Each drawer entry closes the drawer first, then opens its screen, or the login
            // screen when nobody is logged in. The zone screen gets where=1 here, and the avatar
            // entry sends where=0.
            case R.id.ll_zone:
                mDrawerLayout.closeDrawers();
                if (!AccountProvider.isLogined()) {
                    Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getApplicationContext(), ActivityZone.class);
                    it.putExtra("where", 1);
                    startActivity(it);
                }
                break;
            case R.id.ll_message:
                mDrawerLayout.closeDrawers();
                if (!AccountProvider.isLogined()) {
                    Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getApplicationContext(), ActivityNewMessageList.class);
                    startActivity(it);
                }
                break;
            case R.id.ll_order:
                mDrawerLayout.closeDrawers();
                if (!AccountProvider.isLogined()) {
                    Intent intent = new Intent(this, ActivityLogin.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityNewOrderList.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_wallet:
                mDrawerLayout.closeDrawers();
                if (!AccountProvider.isLogined()) {
                    Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(it);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ActivityWallet.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_my_collection:
                mDrawerLayout.closeDrawers();
                if (!AccountProvider.isLogined()) {
                    Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(it);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ActivityCollectionList.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_customer_service:
                mDrawerLayout.closeDrawers();
                // Phone permission is requested at runtime only on API 23 and above. Below that it
                // is granted at install time, and the dial screen opens directly. A grant of this
                // request (code 202) dials in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23 && !hasCallPermission()) {
                    requestPermissions(callPhonePermission, SCAN_QR_RESULT);
                } else {
                    call();
                }
                break;
            case R.id.ll_setting:
                // Settings opens without a login check, unlike the other drawer entries.
                mDrawerLayout.closeDrawers();
                Intent it = new Intent(this, ActivitySetting.class);
                startActivity(it);
                break;
            case R.id.iv_list_headtop:
                mDrawerLayout.closeDrawers();
                if (!AccountProvider.isLogined()) {
                    Intent intent = new Intent(this, ActivityLogin.class);
                    startActivity(intent);
                } else {
                    Intent it1 = new Intent(getApplicationContext(), ActivityZone.class);
                    it1.putExtra("where", 0);
                    startActivity(it1);
                }
                break;
            case R.id.rl_scan:
                // On API 23 and above the camera permission is requested first under code 200, and
                // a grant continues in onRequestPermissionsResult. Below 23 scan() runs at once,
                // and scan() itself sends users who are not logged in to the login screen.
                if (Build.VERSION.SDK_INT >= 23 && !hasAllPermission()) {
                    requestPermissions(permissions, 200);
                } else {
                    scan();
                }
                break;
            case R.id.ll_distance:
                isShowPrice = false;
                isShowSelector = false;
                isShowCity = false;
                // Example: with every flag false, the first click shows the overlay and the
                // distance panel and sets isShowDistance to true. A second click hides both and
                // sets it back to false. If the price popup was open, its flag is cleared above
                // and its panel is hidden in the opening branch.
                if (isShowDistance) {
                    mRlPop.setVisibility(View.GONE);
                    mLlDistancePop.setVisibility(View.GONE);
                } else {
                    mRlPop.setVisibility(View.VISIBLE);
                    mLlDistancePop.setVisibility(View.VISIBLE);
                    mLlPricePop.setVisibility(View.GONE);
                    mLlSelectorPop.setVisibility(View.GONE);
                }
                isShowDistance = !isShowDistance;
                break;
            case R.id.ll_price:
                isShowDistance = false;
                isShowSelector = false;
                isShowCity = false;
                if (isShowPrice) {
                    mRlPop.setVisibility(View.GONE);
                    mLlPricePop.setVisibility(View.GONE);
                } else {
                    mRlPop.setVisibility(View.VISIBLE);
                    mLlPricePop.setVisibility(View.VISIBLE);
                    mLlDistancePop.setVisibility(View.GONE);
                    mLlSelectorPop.setVisibility(View.GONE);
                }
                isShowPrice = !isShowPrice;
                break;
            // The city panel is shown without the dimmed overlay rl_pop, unlike the other popups.
            // isShowSelector is cleared here, but the selector panel is only hidden in the opening
            // branch.
            case R.id.ll_city:
                isShowDistance = false;
                isShowPrice = false;
                isShowSelector = false;
                if (isShowCity) {
                    mRlPop.setVisibility(View.GONE);
                    mRlCityPop.setVisibility(View.GONE);
                } else {
                    mRlPop.setVisibility(View.GONE);
                    mRlCityPop.setVisibility(View.VISIBLE);
                    mLlPricePop.setVisibility(View.GONE);
                    mLlDistancePop.setVisibility(View.GONE);
                    mLlSelectorPop.setVisibility(View.GONE);
                }
                isShowCity = !isShowCity;
                break;
            case R.id.ll_selects:
                isShowDistance = false;
                isShowPrice = false;
                isShowCity = false;
                if (isShowSelector) {
                    mRlPop.setVisibility(View.GONE);
                    mLlSelectorPop.setVisibility(View.GONE);
                } else {
                    mRlPop.setVisibility(View.VISIBLE);
                    mLlSelectorPop.setVisibility(View.VISIBLE);
                    mLlDistancePop.setVisibility(View.GONE);
                    mLlPricePop.setVisibility(View.GONE);
                }
                isShowSelector = !isShowSelector;
                break;
            // Tapping the dimmed area closes the distance, price and selector popups. It does not
            // touch the city panel or isShowCity.
            case R.id.view_transparent:
                isShowDistance = false;
                isShowPrice = false;
                isShowSelector = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mLlPricePop.setVisibility(View.GONE);
                mLlSelectorPop.setVisibility(View.GONE);
                break;
            // A tap on a type or fee radio button applies the filter and reloads straight away,
            // without waiting for tv_sure.
            case R.id.rb_type1:
                equipmentType = "1";
                getChargeList();
                break;
            case R.id.rb_type2:
                equipmentType = "2";
                getChargeList();
                break;
            case R.id.rb_fee1:
                parkFeeType = "1";
                getChargeList();
                break;
            case R.id.rb_fee2:
                parkFeeType = "2";
                getChargeList();
                break;
            // Resets the selector popup: it unchecks both groups, closes the popup, puts both
            // codes back to "0" and reloads without those filters.
            case R.id.tv_cancle:
                mRbType1.setChecked(false);
                mRbType2.setChecked(false);
                mRbFee1.setChecked(false);
                mRbFee2.setChecked(false);
                mRgType.clearCheck();
                mRgFee.clearCheck();
                isShowSelector = false;
                mRlPop.setVisibility(View.GONE);
                mLlSelectorPop.setVisibility(View.GONE);

                equipmentType = "0";
                parkFeeType = "0";
                getChargeList();
                break;
            case R.id.tv_sure:
                isShowSelector = false;
                mRlPop.setVisibility(View.GONE);
                mLlSelectorPop.setVisibility(View.GONE);

                // Only a checked button changes a code. With nothing checked, the previous
                // equipmentType and parkFeeType stay as they were.
                if(mRbType1.isChecked()) equipmentType = "1";
                if(mRbType2.isChecked()) equipmentType = "2";
                if(mRbFee1.isChecked()) parkFeeType = "1";
                if(mRbFee2.isChecked()) parkFeeType = "2";
                getChargeList();
                break;
            // Each distance option closes its popup, updates the header label and sends the radius
            // in km as distanceType, then reloads. For example, rb_dis2 sends "10". rb_dis6 sends
            // "0" for the whole list.
            case R.id.rb_dis1:
                isShowDistance = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mTvDistance.setText("距离5km");
                distanceType = "5";
                getChargeList();
                break;
            case R.id.rb_dis2:
                isShowDistance = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mTvDistance.setText("距离10km");
                distanceType = "10";
                getChargeList();
                break;
            case R.id.rb_dis3:
                isShowDistance = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mTvDistance.setText("距离20km");
                distanceType = "20";
                getChargeList();
                break;
            case R.id.rb_dis4:
                isShowDistance = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mTvDistance.setText("距离30km");
                distanceType = "30";
                getChargeList();
                break;
            case R.id.rb_dis5:
                isShowDistance = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mTvDistance.setText("距离50km");
                distanceType = "50";
                getChargeList();
                break;
            case R.id.rb_dis6:
                isShowDistance = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mTvDistance.setText("全部");
                distanceType = "0";
                getChargeList();
                break;
            // The two price options only close the popup and change the header text. No sort value
            // is stored or sent, and the list is not reloaded.
            case R.id.rb_price1:
                isShowPrice = false;
                mRlPop.setVisibility(View.GONE);
                mLlPricePop.setVisibility(View.GONE);
                mTvPrice.setText("离我最近");
                break;
            case R.id.rb_price2:
                isShowPrice = false;
                mRlPop.setVisibility(View.GONE);
                mLlPricePop.setVisibility(View.GONE);
                mTvPrice.setText("价格最低");
                break;
        }
    }


    private void scan() {
        // Scanning needs a logged-in user, because the scanned code goes to postBookCharge, which
        // needs the member token. The result returns to onActivityResult under SCAN_QR_RESULT.
        if (AccountProvider.isLogined()) {
            Intent intent = new Intent(this, MipcaActivityCapture.class);
            startActivityForResult(intent, SCAN_QR_RESULT);
        } else {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the scanner, with data, is handled. The scanned text is
        // read from the "result" extra and used as the connector id.
        if (resultCode == RESULT_OK) {
            if (requestCode == SCAN_QR_RESULT && data != null) {
                Bundle bundle = data.getExtras();
                String connectId = bundle.getString("result");
                // An empty scan shows a toast, and the early return also skips the
                // super.onActivityResult call below.
                if (StringUtils.isEmpty(connectId)) {
                    Log.i(TAG, "onActivityResult" + ", connectId is empty.");
                    Toast.makeText(getApplicationContext(), "该二维码不正确，请换一个再试", Toast.LENGTH_SHORT).show();
                    return;
                }

                postBookCharge(connectId);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (!StringUtils.isEmpty(AccountProvider.getCurrentUser().nickName)) {
            mTvName.setText(AccountProvider.getCurrentUser().nickName);
        } else {
            mTvName.setText("登录");
        }

        if (!StringUtils.isEmpty(AccountProvider.getCurrentUser().headImage)) {
            Glide.with(this).load(AccountProvider.getCurrentUser().headImage).into(mIvListHeadtop);
        } else {
            mIvListHeadtop.setImageResource(R.drawable.icon_avatar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews. Without it EventBus would keep a reference to
        // the destroyed activity and still call Event.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Row adapter for the station list. setContents stores the given list reference as is and
     * redraws, so each response fully replaces the rows.
     */
    private class HomeChargeAdapter extends BaseAdapter {
        private List<ChargeItem> objects;

        private void setContents(List<ChargeItem> contents) {
            this.objects = contents;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, which is the state before the first response, gives zero rows.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end give null instead of throwing.
            return objects != null && objects.size() > position ? objects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell stations apart; the click handler
            // uses the captured item instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views cached in a ViewHolder only when there is
            // no recycled view. Recycled rows reuse the holder, so every field bound below must be
            // set on every call or it shows the previous station's data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_home_charge_view, parent, false);
                holder = new ViewHolder();
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_current_status = (TextView) convertView.findViewById(R.id.tv_current_status);
                holder.tv_home_tag1 = (TextView) convertView.findViewById(R.id.tv_home_tag1);
                holder.tv_home_tag2 = (TextView) convertView.findViewById(R.id.tv_home_tag2);
                holder.tv_home_tag3 = (TextView) convertView.findViewById(R.id.tv_home_tag3);
                holder.tv_home_money = (TextView) convertView.findViewById(R.id.tv_home_money);
                holder.tv_fast = (TextView) convertView.findViewById(R.id.tv_fast);
                holder.tv_fast_total = (TextView) convertView.findViewById(R.id.tv_fast_total);
                holder.tv_slow = (TextView) convertView.findViewById(R.id.tv_slow);
                holder.tv_slow_total = (TextView) convertView.findViewById(R.id.tv_slow_total);
                holder.ll_navigation = (LinearLayout) convertView.findViewById(R.id.ll_navigation);
                holder.tv_navigation = (TextView) convertView.findViewById(R.id.tv_navigation);
                holder.ll_station = (LinearLayout) convertView.findViewById(R.id.ll_station);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ChargeItem item = objects.get(position);
            // A null item returns the row unbound, so a recycled row keeps whatever it showed
            // before.
            if (item == null) return convertView;
            String picture = item.getMainPicture();
            // The image loads only when the activity is not destroyed, and uses the application
            // context. When the picture is empty, the recycled row's old image is cleared.
            if (!StringUtils.isEmpty(picture) && !isDestroyed()) {
                Glide.with(getApplicationContext()).load(picture).into(holder.iv_logo);
            } else if (StringUtils.isEmpty(picture)) {
                Glide.clear(holder.iv_logo);
                holder.iv_logo.setImageDrawable(null);
            }

            holder.tv_name.setText(item.getStationName());
            // The status line joins the non-empty parts with "  |  ", and a separator is added
            // only after earlier text. Example: status "Open", empty hours and fee "Free" give
            // "Open  |  Free".
            String stationStatus = "";
            if (!StringUtils.isEmpty(item.getStationStatusName()))
                stationStatus += item.getStationStatusName();
            if (!StringUtils.isEmpty(item.getBusinessHours())) {
                if (!StringUtils.isEmpty(stationStatus))
                    stationStatus += "  |  ";
                stationStatus += item.getBusinessHours();
            }
            if (!StringUtils.isEmpty(item.getParkFee())) {
                if (!StringUtils.isEmpty(stationStatus))
                    stationStatus += "  |  ";
                stationStatus += item.getParkFee();
            }
            holder.tv_current_status.setText(stationStatus);

            // Only tag2 is filled, from the station type name, and it is hidden when that name is
            // empty. tag1 and tag3 are not set here.
            if (StringUtils.isEmpty(item.getStationTypeName()))
                holder.tv_home_tag2.setVisibility(View.GONE);
            else {
                holder.tv_home_tag2.setVisibility(View.VISIBLE);
                holder.tv_home_tag2.setText(item.getStationTypeName());
            }
            // The shown price is the electricity price plus the service price, added as BigDecimal
            // so decimal strings add exactly, with trailing zeros stripped. For example, "1.2000"
            // plus "0.8000" gives 2.0000, which is shown as "2". A station without either price
            // shows no price.
            if (StringUtils.isEmpty(item.getElecPrice()) || StringUtils.isEmpty(item.getServicePrice())) {
                holder.tv_home_money.setText("");
            } else {
                BigDecimal totalPrice = (new BigDecimal(item.getElecPrice())).add(new BigDecimal(item.getServicePrice())).stripTrailingZeros();
                holder.tv_home_money.setText(String.valueOf(totalPrice));
            }
            // Type-1 counts fill the tv_fast pair and type-2 counts fill the tv_slow pair as
            // usable/total, where total is usable plus unusable. Example: 3 usable and 1 unusable
            // show "3" and "/4".
            int fastTotal = item.getEquipmentType1UnusableCount() + item.getEquipmentType1UsableCount();
            holder.tv_fast.setText(String.valueOf(item.getEquipmentType1UsableCount()));
            holder.tv_fast_total.setText("/" + fastTotal);
            int slowTotal = item.getEquipmentType2UnusableCount() + item.getEquipmentType2UsableCount();
            holder.tv_slow.setText(String.valueOf(item.getEquipmentType2UsableCount()));
            holder.tv_slow_total.setText("/" + slowTotal);
            // When the distance is empty the label is cleared, so a recycled row does not show the
            // previous distance.
            if (!StringUtils.isEmpty(item.getDistance()))
                holder.tv_navigation.setText(item.getDistance());
            else
                holder.tv_navigation.setText("");

            // A new listener is set on each bind, capturing this row's item. It opens the detail
            // screen with the station id when present and the current coordinates from
            // Utils.getLatLng when present. Missing values are simply left out of the intent.
            holder.ll_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ActivityChargeDetail.class);
                    if (!StringUtils.isEmpty(item.getStationId()))
                        intent.putExtra("id", item.getStationId());

                    LatLng latLng = Utils.getLatLng();
                    if (latLng != null) {
                        double longitude = latLng.longitude;
                        double latitude = latLng.latitude;
                        intent.putExtra("lng", "" + longitude);
                        intent.putExtra("lat", "" + latitude);
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }


        /**
         * Holds the child views found once per inflated row, so getView does not search the view
         * tree again on each bind.
         */
        private class ViewHolder {
            public ImageView iv_logo;
            public TextView tv_name;
            public TextView tv_current_status;
            public TextView tv_home_tag1;
            public TextView tv_home_tag2;
            public TextView tv_home_tag3;
            public TextView tv_home_money;
            public TextView tv_fast;
            public TextView tv_fast_total;
            public TextView tv_slow;
            public TextView tv_slow_total;
            public LinearLayout ll_navigation;
            public TextView tv_navigation;
            public LinearLayout ll_station;
        }

    }

    /**
     * Only afterTextChanged changes state; the other two callbacks just log.
     */
    TextWatcher watcher = new TextWatcher() {

        /**
         * 编辑框内容改变的时候会执行该方法
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged", s.toString());
        }

        /**
         * 编辑框内容改变之前会执行该方法
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i("beforeTextChanged", s.toString());
        }

        /**
         * 编辑框内容改变之后会执行该方法
         */
        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString());
            // The stored value is trimmed, so "  abc " becomes "abc" and text of only spaces
            // becomes empty and is left out of the request.
            selectValue = s.toString().trim();
        }
    };

    /**
     * Every clickable view routes to this activity's onClick, which tells them apart by view id.
     * This must run after the views are found.
     */
    private void initOnClick() {
        mRbDis1.setOnClickListener(this);
        mRbDis2.setOnClickListener(this);
        mRbDis3.setOnClickListener(this);
        mRbDis4.setOnClickListener(this);
        mRbDis5.setOnClickListener(this);
        mRbDis6.setOnClickListener(this);
        mRbPrice1.setOnClickListener(this);
        mRbPrice2.setOnClickListener(this);
        mRbType1.setOnClickListener(this);
        mRbType2.setOnClickListener(this);
        mRbFee1.setOnClickListener(this);
        mRbFee2.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvListHeadtop.setOnClickListener(this);
        mEtSearch.setOnClickListener(this);
        mTvMap.setOnClickListener(this);
        mLlDistance.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlCity.setOnClickListener(this);
        mLlSelects.setOnClickListener(this);
        mViewTransparent.setOnClickListener(this);
        mLlZone.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mLlOrder.setOnClickListener(this);
        mLlWallet.setOnClickListener(this);
        mLlMyCollection.setOnClickListener(this);
        mLlCustomerService.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mRlScan.setOnClickListener(this);
    }

    /**
     * Empty-state layout, assigned in initViews and shown in place of the list when a successful
     * response has no rows.
     */
    private LinearLayout mLlNullData;


    private boolean hasAllPermission() {
        // Checks only the camera, the one entry in the permissions array.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 202 here is the call-phone request. Dialing happens only when the first result is
        // granted, and a denial or an empty result does nothing.
        if (requestCode == SCAN_QR_RESULT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            call();
        // Code 200 is the camera request. The scan starts only if every result is granted, and an
        // empty grant array counts as granted.
        if (requestCode == 200) {
            boolean hasAll = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAll = false;
                    break;
                }
            }
            if (hasAll) {
                scan();
            } else {
                Toast.makeText(this, "未授权相机权限，无法使用扫描功能，请到系统设置中手动设置", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    private boolean hasCallPermission() {
        // Checked only on API 23 and above, just before the call-phone permission is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Permission array for the call request sent under SCAN_QR_RESULT.
     */
    private String[] callPhonePermission = {Manifest.permission.CALL_PHONE};

    private void call() {
        // The service number comes from AccountProvider. An empty number does nothing, and
        // otherwise ACTION_DIAL opens the dialer with the number filled in.
        String phone = AccountProvider.getServicePhone();
        if (!StringUtils.isEmpty(phone)) {
            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Starts a charge for the scanned connector, and only when the user has a token. On success
     * with an order number, it opens the order-status screen with status 10. A network failure
     * shows a toast.
     */
    private void postBookCharge(String connectId) {
        // With a null member token nothing is sent and no message is shown.
        if (AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.postBookCharge(AccountProvider.getCurrentUser().memberToken, connectId, new AbsHttpResponse<ChargeBookDao>(ChargeBookDao.class) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChargeBookDao response) {
                    if (response != null && "0".equals(response.getCode())) {
                        // A success code without an order number shows nothing.
                        if (response.getData() != null && !StringUtils.isEmpty(response.getData().getOrderNo())) {
                            Intent intent = new Intent(getApplicationContext(), ActivityOrderStatus.class);
                            intent.putExtra("status", 10);
                            intent.putExtra("orderId", response.getData().getOrderNo());
                            startActivity(intent);
                        }
                    } else if (response != null && "100".equals(response.getCode())) {
                        // token 失效
                        AccountProvider.clearLoginInfo();
                        Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(it);
                        if (response != null && !StringUtils.isEmpty(response.getMsg()))
                            Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (response != null && !StringUtils.isEmpty(response.getMsg()))
                            Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChargeBookDao errorResponse) {
                    Toast.makeText(getApplicationContext(), "预约失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getCitylist() {
        // Fills the city panel's adapter. A success with null data leaves the current cities, and
        // a failure is only logged, so the panel may stay empty.
        HttpInterface.getCitylist(new AbsHttpResponse<CityItemDao>(CityItemDao.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CityItemDao response) {
                Log.i(TAG, "getCitylist" + " onSuccess" + ", rawJsonResponse : " + rawJsonResponse);
                // Response codes follow the same rules as in getChargeList: "0" is success, "100"
                // sends the user back to login, and other codes only show the server's message.
                if (response != null && "0".equals(response.getCode())) {
                    if (response.getData() != null) {
                        mCityAdapter.setContents(response.getData());
                    }
                } else if (response != null && "100".equals(response.getCode())) { // token 失效
                    AccountProvider.clearLoginInfo();
                    Intent it = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(it);
                    if (!StringUtils.isEmpty(response.getMsg()))
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    if (response != null && !StringUtils.isEmpty(response.getMsg()))
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CityItemDao errorResponse) {
                Log.i(TAG, "getCitylist" + " onFailure" + ", rawJsonData : " + rawJsonData);
                // 联网获取失败
            }
        });
    }

}
