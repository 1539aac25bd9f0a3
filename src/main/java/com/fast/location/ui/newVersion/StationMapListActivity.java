/*
 * Shows charging stations either as markers on a Baidu map or as a scrollable list, narrowed by
 * distance, equipment type, park fee, city and a free-text search. onCreate calls initView, which
 * wires every view and adapter, asks for location permissions, prepares the map and starts the
 * location client. The first location fix centres the map, stores the position through
 * Utils.setLatLng, clears citycode, reloads and stops locating. getChargeList turns the filter
 * fields that the click handlers share into a request, and setViewData draws the reply as markers
 * or list rows depending on viewMode. A marker tap fills a bottom card, and its scan button runs
 * the camera-permission, QR-capture and booking steps that end in the order-status screen.
 */
package com.fast.location.ui.newVersion;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.ChargeItem;
import com.fast.location.model.CityItem;
import com.fast.location.model.CityItemDao;
import com.fast.location.model.LocationMessage;
import com.fast.location.model.MapModelListDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.AbsListViewBaseActivity;
import com.fast.location.ui.ActivityChargeDetail;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityOrderStatus;
import com.fast.location.ui.CityAdapter;
import com.fast.location.ui.InterfaceSelectCity;
import com.fast.location.utils.StringUtils;
import com.fast.location.utils.Utils;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;
import com.mining.app.zxing.view.MipcaActivityCapture;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StationMapListActivity extends AbsListViewBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag for every Log.i call in the activity except those in the TextWatcher, which log
     * under the callback names instead.
     */
    private static String TAG = "<charging>StationMapListActivity";
    /**
     * Request code for the QR capture screen that scan() starts. onActivityResult acts only on
     * this code, and only when the result is RESULT_OK.
     */
    private static final int SCAN_QR_RESULT = 202;
    /**
     * Request code for the batch request in getPersimmions. When the answer arrives,
     * onRequestPermissionsResult calls startLoc again without looking at which permissions were
     * granted.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    private ImageView mIvBack;
    private EditText mEtSearch;
    private LinearLayout mLlCity;
    private TextView mTvCityName;
    private ImageView mIvCity;


    /**
     * mRlPop is the overlay that holds both the distance popup and the selector popup. Clicking
     * mViewTransparent hides mRlPop together with both popups.
     */
    private RelativeLayout mRlPop;
    private View mViewTransparent;

    private LinearLayout mLlDistancePop;

    private LinearLayout mLlSelectorPop;

    /**
     * The six distance buttons set distanceType to "5", "10", "20", "30", "50" and "0", and write
     * the matching label into mTvDistance. The sixth button is labelled "全部".
     */
    private LinearLayout mLlDistance;
    private TextView mTvDistance;
    private RadioButton mRbDis1;
    private RadioButton mRbDis2;
    private RadioButton mRbDis3;
    private RadioButton mRbDis4;
    private RadioButton mRbDis5;
    private RadioButton mRbDis6;

    /**
     * Clicking mRbType1 or mRbType2 sets equipmentType to "1" or "2". Clicking mRbFee1 or mRbFee2
     * sets parkFeeType to "1" or "2". Each click reloads at once.
     */
    private LinearLayout mLlSelects;
    private RadioGroup mRgType;
    private RadioButton mRbType1;
    private RadioButton mRbType2;
    private RadioGroup mRgFee;
    private RadioButton mRbFee1;
    private RadioButton mRbFee2;

    /**
     * mTvCancle clears both radio groups and resets the two filters to "0". mTvSure closes the
     * selector popup and applies whatever buttons are checked.
     */
    private TextView mTvCancle;
    private TextView mTvSure;


    /**
     * The mode toggle's text and icon name the mode a tap would switch to. For example, while the
     * list is shown the text reads "地图模式".
     */
    private LinearLayout mLlMode;
    private TextView mTvMode;
    private ImageView mIvMode;

    /**
     * The city popup is opened from the city header only in list mode, and getCitylist fills it
     * before making it visible.
     */
    private RelativeLayout mRlCityPop;
    private View mViewCityListBg;
    private ListView mCityList;

    /**
     * The adapter reports a picked city back through InterfaceSelectCity, which initCityList wires
     * to a reload.
     */
    private CityAdapter mCityAdapter;

    /**
     * Views for map mode. mRlBottomStationInfo is the station card that the marker click listener
     * fills.
     */
    private RelativeLayout mRlMapMode;
    private MapView mMapView;
    private ImageView mBackToLocation;
    private RelativeLayout mRlBottomStationInfo;

    /**
     * Clicking mViewBg or mIvCloseBottom closes the card and gives every marker its unselected
     * icon again.
     */
    private View mViewBg;
    private LinearLayout mLlStation;
    private ImageView mIvCloseBottom;
    private ImageView mIvLogo;
    private TextView mTvBottomName;
    private TextView mTvCurrentStatus;
    private TextView mTvBottomHomeTag2;
    private TextView mTvHomeMoney;
    private TextView mTvFast;
    private TextView mTvFastTotal;
    private TextView mTvSlow;
    private TextView mTvSlowTotal;
    private TextView mTvNavigation;
    private LinearLayout mLlScan;

    /**
     * Views for list mode. A pull on refreshLayout calls onRefresh, and mLlNullData replaces the
     * list when a reply has no stations.
     */
    private RelativeLayout mRlListMode;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private SmartScrollView mSmartScrollView;
    private ListView mChargeList;
    private ChargeAdapter mChargeAdapter;
    private LinearLayout mLlNullData;

    /**
     * citycode is sent as cityCode. Picking a city sets it, and every location fix sets it back to
     * null, so the newest of the two decides the query.
     */
    private String citycode;
    /**
     * These three filters are always sent, because getChargeList leaves out only empty strings.
     * "0" is the value that the "全部" distance button and the cancel button set.
     */
    private String distanceType = "0";
    private String equipmentType = "0";
    private String parkFeeType = "0";
    /**
     * Query handed in through the "search" Intent extra. When present, the activity opens in list
     * mode with the query already in the search box.
     */
    private String search;

    /**
     * MAP_MODE and LIST_MODE are the two values viewMode takes. viewMode picks the visible
     * container, decides whether setViewData draws markers or list rows, and decides whether the
     * refresh spinner is stopped after a request.
     */
    private int MAP_MODE = 0;
    private int LIST_MODE = 1;
    private int viewMode = MAP_MODE;

    /**
     * isShowDistance and isShowSelector record which popup is open, so the next tap on the same
     * header closes it instead of opening it again.
     */
    private boolean isShowDistance;
    private boolean isShowPrice;
    private boolean isShowSelector;
    private boolean isShowCity;

    /**
     * Camera permission that the card's scan button requests with code 201 before scanning.
     */
    private String[] permissions1 = {Manifest.permission.CAMERA};

    /**
     * Current free-text filter. The watcher trims it and updates it on each edit, and
     * getChargeList sends it only when it is non-empty. Typing alone sends no request; the
     * keyboard's search action does.
     */
    private String selectValue = "";

    /**
     * mBaiduMap comes from mMapView in initMap, and initLoc creates mLocClient on first use.
     * mDefaultBitmap is the unselected marker icon that resetAllMapMarker compares by reference.
     */
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private BitmapDescriptor mDefaultBitmap ;

    /**
     * Box around the markers placed by addOverlay. It stays null until the first marker is placed,
     * and resetAllMapMarker does nothing while it is null.
     */
    private LatLngBounds latlngBounds ;

    /**
     * @Description: 定位监听器
     */
    public class MyLocationListenner extends BDAbstractLocationListener {

        /**
         * Handles one location fix in this order: update the map, update the city label, publish
         * the position, reload the stations, then stop the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i(TAG, "onReceiveLocation");
            // onDestroy sets mMapView to null, so a fix that arrives after the map is gone ends
            // here without touching any view.
            if (location == null || mMapView == null) {
                Log.i(TAG, "onReceiveLocation , location is null");
                return;
            }

            // Moves the location dot and the camera first, so the map is already centred when the
            // markers from the reload arrive.
            animatLocation(location);

            // The city label changes only when the fix carries a city that differs from it.
            // initLoc asks for the address with setIsNeedAddress(true), and the null check covers
            // fixes that come without a city.
            if(location.getCity() != null && !location.getCity().equals(mTvCityName.getText().toString().trim())) {
                mTvCityName.setText(location.getCity());
            }

            // fastjson serialises the whole BDLocation, so the log shows every field of the fix.
            String str = JSON.toJSONString(location);
            Log.i(TAG, "onReceiveLocation, location : " + str);

            // The fix becomes the app-wide position, which getChargeList sends; a city picked
            // before no longer filters the stations.
            Utils.setLatLng(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            citycode = null;
            getChargeList();

            // initLoc asks for a fix every 1000 ms, but stopping here after the first delivered
            // fix means each startLoc leads to one recentre and one reload instead of one per
            // second.
            stopLoc();
        }

        /**
         * Required by the abstract listener and left empty on purpose, because hotspot messages
         * are not used.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * @Description: 初始化主界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initView, because every findViewById call there would
        // otherwise find nothing.
        setContentView(R.layout.activity_station_map_list);

        initView();

    }

    /**
     * Gives every marker inside latlngBounds the unselected icon again. It runs before a new
     * marker is highlighted and whenever the card closes, so at most one marker looks selected at
     * a time. It returns early when no markers have been drawn.
     */
    private void resetAllMapMarker() {
        if(latlngBounds == null || mBaiduMap == null) {
            return;
        }

        // Only markers inside latlngBounds are returned; addOverlay grows that box over every station.
        List<Marker> markers = mBaiduMap.getMarkersInBounds(latlngBounds);
        if(markers == null || markers.size() == 0) {
            return;
        }

        for (Marker marker : markers) {
            // The reference comparison works because the click listener builds a new selected
            // descriptor on each tap, and that descriptor is never the shared mDefaultBitmap.
            if(marker.getIcon() != mDefaultBitmap) {
                marker.setIcon(mDefaultBitmap);
            }
        }

    }

    /**
     * Finds every view first, then wires clicks, adapters, the refresh layout, the Intent query
     * and the search box. It asks for permissions, sets up the map and starts locating last.
     * initMap has to run before startLoc: animatLocation returns early while mBaiduMap is null, so
     * a fix arriving earlier would leave the map uncentred.
     */
    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mEtSearch = findViewById(R.id.et_search);
        mLlCity = findViewById(R.id.ll_city);
        mTvCityName = findViewById(R.id.tv_cityName);
        mIvCity = findViewById(R.id.iv_city);

        mRlPop = findViewById(R.id.rl_pop);
        mViewTransparent = findViewById(R.id.view_transparent);

        mLlDistancePop = findViewById(R.id.ll_distance_pop);

        mLlSelectorPop = findViewById(R.id.ll_selector_pop);

        mLlDistance = findViewById(R.id.ll_distance);
        mTvDistance = findViewById(R.id.tv_distance);
        mRbDis1 = findViewById(R.id.rb_dis1);
        mRbDis2 = findViewById(R.id.rb_dis2);
        mRbDis3 = findViewById(R.id.rb_dis3);
        mRbDis4 = findViewById(R.id.rb_dis4);
        mRbDis5 = findViewById(R.id.rb_dis5);
        mRbDis6 = findViewById(R.id.rb_dis6);

        mLlSelects = findViewById(R.id.ll_selects);
        mRgType = findViewById(R.id.rg_type);
        mRbType1 = findViewById(R.id.rb_type1);
        mRbType2 = findViewById(R.id.rb_type2);
        mRgFee = findViewById(R.id.rg_fee);
        mRbFee1 = findViewById(R.id.rb_fee1);
        mRbFee2 = findViewById(R.id.rb_fee2);

        mTvCancle = findViewById(R.id.tv_cancle);
        mTvSure = findViewById(R.id.tv_sure);

        mLlMode = findViewById(R.id.ll_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mIvMode = findViewById(R.id.iv_mode);

        mRlCityPop = findViewById(R.id.rl_city_pop);
        mViewCityListBg = findViewById(R.id.view_city_list_bg);
        mCityList = findViewById(R.id.city_list);

        mRlMapMode = findViewById(R.id.rl_map_mode);
        mMapView = findViewById(R.id.mapview);
        mBackToLocation = findViewById(R.id.back_to_location);
        mRlBottomStationInfo = findViewById(R.id.rl_bottom_station_info);

        mViewBg = findViewById(R.id.view_bg);
        mLlStation = findViewById(R.id.ll_station);
        mIvCloseBottom = findViewById(R.id.iv_close_bottom);
        mIvLogo = findViewById(R.id.iv_logo);
        mTvBottomName = findViewById(R.id.tv_bottom_name);
        mTvCurrentStatus = findViewById(R.id.tv_current_status);
        mTvBottomHomeTag2 = findViewById(R.id.tv_bottom_home_tag2);
        mTvHomeMoney = findViewById(R.id.tv_home_money);
        mTvFast = findViewById(R.id.tv_fast);
        mTvFastTotal = findViewById(R.id.tv_fast_total);
        mTvSlow = findViewById(R.id.tv_slow);
        mTvSlowTotal = findViewById(R.id.tv_slow_total);
        mTvNavigation = findViewById(R.id.tv_navigation);
        mLlScan = findViewById(R.id.ll_scan);

        mRlListMode = findViewById(R.id.rl_list_mode);
        refreshLayout = findViewById(R.id.refresh_layout);
        mSmartScrollView = findViewById(R.id.smart_scrollview);
        mChargeList = findViewById(R.id.charge_list);
        mLlNullData = findViewById(R.id.ll_null_data);

        // Needs every view found above, because it registers this activity as the click listener
        // on each of them.
        initClick();

        initCityList();

        initChargeList();

        refreshLayout.setListViewAndScrollView(mChargeList, mSmartScrollView);

        // A pull calls onRefresh, which calls getChargeList. The spinner is stopped in that
        // request's callbacks, and only while in list mode.
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setLoading(false);

        refreshLayout.setShowFooter(false);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // This repeats the list-mode view changes from the ll_mode handler but does not request
        // anything. The first list arrives once the location fix calls getChargeList.
        search = getIntent().getStringExtra("search");
        if(search != null && search.length() > 0) {
            viewMode = LIST_MODE;
            mRlListMode.setVisibility(View.VISIBLE);
            mRlMapMode.setVisibility(View.GONE);
            mRlBottomStationInfo.setVisibility(View.GONE);
            mLlCity.setClickable(true);
            mIvCity.setVisibility(View.VISIBLE);
            mTvMode.setText("地图模式");
            mIvMode.setImageResource(R.drawable.icon_chargemap_model);

            // selectValue is assigned directly because the watcher is added only after this
            // setText, so the prefilled text does not pass through afterTextChanged.
            selectValue = search;
            mEtSearch.setText(selectValue);
            // Puts the cursor after the prefilled query so typing continues at its end.
            mEtSearch.setSelection(search.length());
        }

        // The watcher only records the text. Requests come from the keyboard's search action
        // below.
        mEtSearch.addTextChangedListener(watcher);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a reload, and returning true consumes it. Other
                // editor actions return false, so their default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    getChargeList();
                    return true;
                }
                return false;
            }
        });


        // 动态申请权限
        getPersimmions();

        // Must come before startLoc, for the reason given on initView.
        initMap();

        startLoc();

    }

    /**
     * Created when the activity is constructed and registered in initMap. A tap resets all
     * markers, highlights the tapped one and fills the card from that marker's ChargeItem.
     * Returning true tells the map the tap was handled.
     */
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {
            Log.i(TAG, "onMarkerClickListener");
            resetAllMapMarker();
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_station_selected));
            // The ChargeItem is the one addOverlay put into the marker's bundle under "info".
            final ChargeItem chargeItem = (ChargeItem) marker.getExtraInfo().getSerializable("info");
            if(chargeItem != null) {
                Log.i(TAG, "onMarkerClickListener, marker show.");
                mRlBottomStationInfo.setVisibility(View.VISIBLE);

                String imgUrl = chargeItem.getMainPicture();
                // The image loads through the application context, and only while the activity is
                // not destroyed. An empty URL clears any pending Glide load and the drawable, so
                // the previous station's picture does not stay on the card.
                if(!StringUtils.isEmpty(imgUrl) && !StationMapListActivity.this.isDestroyed()){
                    Glide.with(getApplicationContext()).load(imgUrl).into(mIvLogo);
                }else if(StringUtils.isEmpty(imgUrl)){
                    Glide.clear(mIvLogo);
                    mIvLogo.setImageDrawable(null);
                }

                mTvBottomName.setText(chargeItem.getStationName());
                // Joins status name, business hours and park fee, adding "  |  " only between
                // parts that are present. For example, status "Open", no hours and fee "Free" give
                // "Open  |  Free".
                String status = "";
                if(!StringUtils.isEmpty(chargeItem.getStationStatusName())) {
                    status += "" + chargeItem.getStationStatusName();
                }
                if(!StringUtils.isEmpty(chargeItem.getBusinessHours())) {
                    if(!StringUtils.isEmpty(status)) {
                        status += "  |  ";
                    }
                    status += chargeItem.getBusinessHours();
                }
                if(!StringUtils.isEmpty(chargeItem.getParkFee())) {
                    if(!StringUtils.isEmpty(status)) {
                        status += "  |  ";
                    }
                    status += chargeItem.getParkFee();
                }
                mTvCurrentStatus.setText(status);

                // The type tag is hidden when the station has no type name, so no empty tag shows.
                if(StringUtils.isEmpty(chargeItem.getStationTypeName())){
                    mTvBottomHomeTag2.setVisibility(View.GONE);
                }else{
                    mTvBottomHomeTag2.setVisibility(View.VISIBLE);
                    mTvBottomHomeTag2.setText(chargeItem.getStationTypeName());
                }
                // The price shown is electricity plus service, summed in BigDecimal to avoid
                // binary rounding. For example, "0.80" + "0.40" gives 1.20, and
                // stripTrailingZeros prints "1.2". A station without either price shows no price.
                if(StringUtils.isEmpty(chargeItem.getElecPrice()) || StringUtils.isEmpty(chargeItem.getServicePrice())){
                    mTvHomeMoney.setText("");
                }else{
                    BigDecimal b1 = new BigDecimal(chargeItem.getElecPrice());
                    BigDecimal b2 = new BigDecimal(chargeItem.getServicePrice());
                    BigDecimal result = b1.add(b2).stripTrailingZeros();
                    mTvHomeMoney.setText(String.valueOf(result));
                }

                // The fast views show the usable type-1 count and a slash with the type-1 total.
                // For example, 3 usable and 2 unusable show as "3" and "/5". The slow views below
                // do the same for type 2.
                int total = chargeItem.getEquipmentType1UnusableCount() + chargeItem.getEquipmentType1UsableCount();
                mTvFast.setText(String.valueOf(chargeItem.getEquipmentType1UsableCount()));
                mTvFastTotal.setText("/" + total);

                int total2 = chargeItem.getEquipmentType2UnusableCount() + chargeItem.getEquipmentType2UsableCount();
                mTvSlow.setText(String.valueOf(chargeItem.getEquipmentType2UsableCount()));
                mTvSlowTotal.setText("/" + total2);

                // This view shows the distance when one is present. Otherwise it is cleared, so
                // it does not keep the text from the previously clicked station.
                if(!StringUtils.isEmpty(chargeItem.getDistance())) {
                    mTvNavigation.setText(chargeItem.getDistance());
                }else{
                    mTvNavigation.setText("");
                }


                // The listener is replaced on every tap and captures the current chargeItem. It
                // passes the station id and the current position as strings, then resets the
                // markers and hides the card, so the map is clean on return.
                mLlStation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ActivityChargeDetail.class);
                        if(!StringUtils.isEmpty(chargeItem.getStationId())) {
                            intent.putExtra("id", "" + chargeItem.getStationId());
                        }
                        // The position comes from Utils, which holds either the last fix or the
                        // centre of the last picked city, so the detail screen uses the same
                        // origin as the list request.
                        LatLng latLng = Utils.getLatLng();
                        if(latLng != null) {
                            double curlon = latLng.longitude;
                            double curlat = latLng.latitude;
                            intent.putExtra("lng", String.valueOf(curlon));
                            intent.putExtra("lat", String.valueOf(curlat));
                        }
                        startActivity(intent);

                        resetAllMapMarker();
                        mRlBottomStationInfo.setVisibility(View.GONE);
                    }
                });

                // The answer to code 201 goes to the camera branch of onRequestPermissionsResult,
                // which calls scan() once permission is granted.
                mLlScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&!hasScanPermission()){//没有权限，申请权限。
                            //马上弹出系统的申请权限对话框
                            requestPermissions(permissions1, 201);
                        }else{//有权限，直接执行
                            scan();
                        }
                    }
                });
            }
            // Returned even when the marker has no ChargeItem, so the map never handles a marker
            // tap itself.
            return true;
        }
    };

    /**
     * @Description: 初始化地图
     */
    private void initMap() {
        // Created once and reused for every marker, so the reference check in resetAllMapMarker
        // recognises the unselected icon.
        mDefaultBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_station_unselected);
        mBaiduMap = mMapView.getMap();//初始化地图

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Hides the map's built-in zoom buttons.
        mMapView.showZoomControls(false);

        mMapView.removeViewAt(1);

        // NORMAL mode keeps the camera where the code puts it. true turns on the direction arrow,
        // which uses setNeedDeviceDirect from initLoc, and null keeps the SDK's own location icon.
        MyLocationConfiguration  configuration = new MyLocationConfiguration (
                MyLocationConfiguration.LocationMode.NORMAL,true,null);

        //设置自定义定位配置
        mBaiduMap.setMyLocationConfiguration(configuration);

        mBaiduMap.setMyLocationEnabled(true);

        // Removing the listener first means it is registered only once even if initMap runs again.
        mBaiduMap.removeMarkerClickListener(onMarkerClickListener);
        mBaiduMap.setOnMarkerClickListener(onMarkerClickListener);

    }

    /**
     * Builds the client and its options only once; later calls change nothing. The options ask for
     * an address with city, a fix every 1000 ms, GPS, device direction and bd09ll coordinates.
     */
    private void initLoc() {
        Log.i(TAG, "initLoc");

        if (mLocClient == null) {
            Log.i(TAG, "initLoc , mLocClient is null");
            mLocClient = new LocationClient(getApplicationContext());
            LocationClientOption option = new LocationClientOption();

            option.setIsNeedAddress(true);

            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setNeedNewVersionRgc(true);
            option.setScanSpan(1000);

            //可选，设置是否使用gps，默认false
            //使用高精度和仅用设备两种定位模式的，参数必须设置为true
            option.setOpenGps(true);

            option.setNeedDeviceDirect(true);
            // bd09ll is Baidu's latitude/longitude system, the one MapView draws in, so
            // animatLocation can place the fix directly.
            option.setCoorType("bd09ll"); //设置坐标类型
            option.setIsNeedAddress(true);

            mLocClient.setLocOption(option);
            mLocClient.registerLocationListener(myListener);

        }

    }

    /**
     * Called from initView, from a permission answer, from the city header in map mode and from
     * the back-to-location button. Each call leads to one fix, because the listener stops the
     * client afterwards.
     */
    private void startLoc() {
        Log.i(TAG, "startLoc");

        if (mLocClient == null) {
            Log.i(TAG, "startLoc , mLocClient is null");
            initLoc();
        }

        mLocClient.start();

    }

    /**
     * Returns quietly when the client was never created.
     */
    private void stopLoc() {
        Log.i(TAG, "stopLoc");

        if (mLocClient == null) {
            Log.i(TAG, "stopLoc , mLocClient is null");
            return;
        }

        mLocClient.stop();

    }

    /**
     * Feeds the fix to the location layer and then animates the camera to it. The target and zoom
     * 14 go into a MapStatus that the map animates to.
     */
    private void animatLocation(BDLocation location) {
        if (location == null || mBaiduMap == null) {
            return;
        }

        // The radius from getRadius sets the size of the accuracy circle drawn around the dot.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locData);

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        //定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(14.0f);

        //设置地图定位视角
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }


    /**
     * The adapter starts empty and shows no rows until setViewData passes it a list in list mode.
     */
    private void initChargeList() {
        mChargeAdapter = new ChargeAdapter();
        mChargeList.setAdapter(mChargeAdapter);
    }

    /**
     * A picked city hides the popup, updates the label and replaces the shared position with that
     * city's coordinates. It then sets citycode, reloads, and posts the choice to other screens.
     */
    private void initCityList() {
        mCityAdapter = new CityAdapter(StationMapListActivity.this, new InterfaceSelectCity() {
            @Override
            public void selectCity(String name, String code, String lat, String lng) {
                mRlCityPop.setVisibility(View.GONE);
                mTvCityName.setText(name);

                // Utils.setLatLng takes longitude first and latitude second, the same order the
                // location listener uses.
                Utils.setLatLng(lng, lat);

                citycode = code;

                getChargeList();
                // postSticky keeps this message as the latest LocationMessage on the default
                // EventBus, so subscribers that register later still receive it.
                EventBus.getDefault().postSticky(new LocationMessage(name, code, lat, lng));
            }
        });
        mCityList.setAdapter(mCityAdapter);
    }

    /**
     * Every view here goes through the one onClick switch. The radio buttons get plain click
     * listeners, not group change listeners, so a filter applies only when a button is tapped.
     */
    private void initClick() {
        mIvBack.setOnClickListener(this);
        mViewBg.setOnClickListener(this);
        mIvCloseBottom.setOnClickListener(this);

        mLlDistance.setOnClickListener(this);
        mLlCity.setOnClickListener(this);
        mViewCityListBg.setOnClickListener(this);
        mLlSelects.setOnClickListener(this);
        mLlMode.setOnClickListener(this);
        mViewTransparent.setOnClickListener(this);

        mRbDis1.setOnClickListener(this);
        mRbDis2.setOnClickListener(this);
        mRbDis3.setOnClickListener(this);
        mRbDis4.setOnClickListener(this);
        mRbDis5.setOnClickListener(this);
        mRbDis6.setOnClickListener(this);

        mRbType1.setOnClickListener(this);
        mRbType2.setOnClickListener(this);
        mRbFee1.setOnClickListener(this);
        mRbFee2.setOnClickListener(this);

        mTvCancle.setOnClickListener(this);
        mTvSure.setOnClickListener(this);

        mBackToLocation.setOnClickListener(this);
    }

    /**
     * A pull on the list refreshes with the current filters, which are the same ones every other
     * reload uses.
     */
    @Override
    public void onRefresh() {
        getChargeList();
    }

    /**
     * Dispatches on the clicked view's id. Most filter branches change a field and then call
     * getChargeList.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tapping the card's background or its close button hides the card and resets the
            // markers the same way.
            case R.id.view_bg:
                resetAllMapMarker();
                mRlBottomStationInfo.setVisibility(View.GONE);
                break;
            case R.id.iv_close_bottom:
                resetAllMapMarker();
                mRlBottomStationInfo.setVisibility(View.GONE);
                break;
            case R.id.ll_distance:
                Log.i(TAG, "ll_distance, isShowDistance : " + isShowDistance);
                // Opening a popup first closes an open station card, so the card and a popup are
                // never shown together.
                if(mRlBottomStationInfo != null && mRlBottomStationInfo.getVisibility() == View.VISIBLE) {
                    resetAllMapMarker();
                    mRlBottomStationInfo.setVisibility(View.GONE);
                }

                isShowPrice = false;
                isShowSelector = false;
                isShowCity = false;
                // isShowDistance records whether the distance popup is open. The other flags are
                // cleared because the distance and selector popups share mRlPop and only one is
                // shown at a time.
                if(isShowDistance) {
                    mRlPop.setVisibility(View.GONE);
                    mLlDistancePop.setVisibility(View.GONE);
                }else {
                    mRlPop.setVisibility(View.VISIBLE);
                    mLlDistancePop.setVisibility(View.VISIBLE);
                    mLlSelectorPop.setVisibility(View.GONE);
                }
                isShowDistance = !isShowDistance;
                break;
            case R.id.view_city_list_bg:
                if(mRlCityPop != null && mRlCityPop.getVisibility() == View.VISIBLE) {
                    mRlCityPop.setVisibility(View.GONE);
                }
                break;
            // In map mode the city header starts locating again, and the city label then follows
            // the new fix. In list mode it closes the city popup when that is open, or fetches the
            // city list, which opens the popup.
            case R.id.ll_city:
                if(viewMode == MAP_MODE) {
                    startLoc();
                    break;
                }

                if(mRlCityPop != null && mRlCityPop.getVisibility() == View.VISIBLE) {
                    mRlCityPop.setVisibility(View.GONE);
                    return;
                }

                getCitylist();
                break;
            case R.id.ll_selects:
                if(mRlBottomStationInfo != null && mRlBottomStationInfo.getVisibility() == View.VISIBLE) {
                    resetAllMapMarker();
                    mRlBottomStationInfo.setVisibility(View.GONE);
                }

                isShowDistance = false;
                isShowPrice = false;
                isShowCity = false;
                // isShowSelector records whether the selector popup is open. It mirrors the distance
                // toggle above.
                if(isShowSelector) {
                    mRlPop.setVisibility(View.GONE);
                    mLlSelectorPop.setVisibility(View.GONE);
                }else {
                    mRlPop.setVisibility(View.VISIBLE);
                    mLlSelectorPop.setVisibility(View.VISIBLE);
                    mLlDistancePop.setVisibility(View.GONE);
                }
                isShowSelector = !isShowSelector;

                break;
            case R.id.ll_mode:
                // The switch is followed by a reload because setViewData fills only the view of
                // the current mode. Markers are redrawn for the map, and the list adapter is
                // refilled for the list.
                if(viewMode == MAP_MODE) {
                    viewMode = LIST_MODE;

                    mRlListMode.setVisibility(View.VISIBLE);
                    mRlMapMode.setVisibility(View.GONE);
                    mRlBottomStationInfo.setVisibility(View.GONE);
                    mLlCity.setClickable(true);
                    mIvCity.setVisibility(View.VISIBLE);
                    mTvMode.setText("地图模式");
                    mIvMode.setImageResource(R.drawable.icon_chargemap_model);

                }else {
                    viewMode = MAP_MODE;

                    mRlMapMode.setVisibility(View.VISIBLE);
                    mRlListMode.setVisibility(View.GONE);
                    // Turning the city header off in map mode leaves city choice to list mode.
                    mLlCity.setClickable(false);
                    mIvCity.setVisibility(View.GONE);
                    mTvMode.setText("列表模式");
                    mIvMode.setImageResource(R.drawable.icon_chargelist_model);

                }
                getChargeList();

                break;
            // Cancel clears the buttons and both groups, resets the filters to "0" and reloads,
            // but leaves the selector popup open.
            case R.id.tv_cancle:
                mRbType1.setChecked(false);
                mRbType2.setChecked(false);
                mRbFee1.setChecked(false);
                mRbFee2.setChecked(false);
                mRgType.clearCheck();
                mRgFee.clearCheck();
                equipmentType = "0";
                parkFeeType = "0";
                getChargeList();
                break;
            // Confirm closes the popup and reloads. A group with no checked button keeps its
            // current value, which an earlier tap or cancel set.
            case R.id.tv_sure:
                isShowSelector = false;
                mRlPop.setVisibility(View.GONE);
                mLlSelectorPop.setVisibility(View.GONE);
                if(mRbType1.isChecked()) {
                    equipmentType = "1";
                }
                if(mRbType2.isChecked()) {
                    equipmentType = "2";
                }
                if(mRbFee1.isChecked()) {
                    parkFeeType = "1";
                }
                if(mRbFee2.isChecked()) {
                    parkFeeType = "2";
                }
                getChargeList();
                break;
            // The backdrop behind the popups closes both popups and clears every open flag.
            case R.id.view_transparent:
                isShowDistance = false;
                isShowPrice = false;
                isShowSelector = false;
                mRlPop.setVisibility(View.GONE);
                mLlDistancePop.setVisibility(View.GONE);
                mLlSelectorPop.setVisibility(View.GONE);
                break;

            // Each distance option closes the popup, shows its label, sets distanceType to its
            // number of kilometres as a string and reloads. The last option uses "0".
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

            // Type and fee buttons apply and reload as soon as they are tapped, while the popup
            // stays open. Confirm only closes it.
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
            // Locating again recentres the map, and the fix reloads the stations around the new
            // position.
            case R.id.back_to_location:
                startLoc();
                break;
        }

    }

    /**
     * The Baidu MapView has to be told about pause and resume so it can stop and restart its
     * drawing along with the activity.
     */
    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();
        super.onResume();
    }

    /**
     * mLocClient is created in onCreate through startLoc, so it exists here. mMapView is set to
     * null after onDestroy so that a late fix returns early in onReceiveLocation.
     */
    @Override
    protected void onDestroy() {
        // 关闭定位
        mLocClient.stop();

        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;

        super.onDestroy();
        // Unregisters from the default EventBus only when this activity is currently registered
        // there.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Only afterTextChanged changes state, by storing the trimmed text in selectValue. The other
     * two callbacks only log.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("onTextChanged", s.toString());

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("beforeTextChanged", s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("afterTextChanged", s.toString());
            selectValue = s.toString().trim();

        }
    };

    /**
     * Always asks for page 1 with a limit of 200, so at most 200 stations come back and nothing
     * pages further. City, position and search text are added only when present, and the three
     * filters whenever non-empty. Code "0" passes the data to setViewData. Code "100" clears the
     * login, opens the login screen and shows the message. Any other code only shows the message.
     */
    private void getChargeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("limit", "200");
        // cityCode is sent only when this check passes. A location fix sets citycode to null, so
        // queries after a fix are based on position alone.
        if(!StringUtils.isEqualNull(citycode)){
            params.put("cityCode", citycode);
        }
        // This position is the last fix or the centre of the last picked city, whichever was
        // stored most recently.
        LatLng latLng = Utils.getLatLng();
        if(latLng != null) {
            double curlon = latLng.longitude;
            double curlat = latLng.latitude;
            params.put("localLng", String.valueOf(curlon));
            params.put("localLat", String.valueOf(curlat));
        }

        if(!StringUtils.isEmpty(selectValue)) {
            params.put("selectValue", selectValue);
        }
        if(!StringUtils.isEmpty(distanceType)) {
            params.put("distanceType", distanceType);
        }
        if(!StringUtils.isEmpty(equipmentType)) {
            params.put("equipmentType", equipmentType);
        }
        if(!StringUtils.isEmpty(parkFeeType)) {
            params.put("parkFeeType", parkFeeType);
        }

        HttpInterface.getHome(params, new AbsHttpResponse<MapModelListDao>(MapModelListDao.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MapModelListDao model) {
                Log.i(TAG, "getHome, rawJsonResponse : " + rawJsonResponse);
                if(model != null && "0".equals(model.getCode())) {
                    List<ChargeItem> list = model.getData();
                    setViewData(list);
                } else if(model != null && "100".equals(model.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                    if(!StringUtils.isEmpty(model.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(model != null && !StringUtils.isEmpty(model.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                // The spinner is stopped on both success and failure, through a post on the
                // layout, and only in list mode, where the pull gesture can start it.
                if(viewMode == LIST_MODE) {
                    if(refreshLayout != null) {
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MapModelListDao errorResponse) {
                if(viewMode == LIST_MODE) {
                    if(refreshLayout != null) {
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * In map mode the list goes to addOverlay, which also clears the map when the list is null or
     * empty. In list mode an empty result shows the placeholder, and any other result replaces the
     * adapter's list.
     */
    private void setViewData(List<ChargeItem> list) {
        if(viewMode == MAP_MODE) {
            addOverlay(list);
        } else {
            if(list == null || list.size() == 0) {
                mLlNullData.setVisibility(View.VISIBLE);
                mChargeList.setVisibility(View.GONE);
            }else {
                mChargeList.setVisibility(View.VISIBLE);
                mLlNullData.setVisibility(View.GONE);
                mChargeAdapter.setContents(list);
            }

        }

    }

    /**
     * Removes every overlay, then adds one marker per station and keeps widening the bounds used
     * by resetAllMapMarker. Each marker carries its ChargeItem for the click listener.
     */
    private void addOverlay(List<ChargeItem> infos) {
        Log.i(TAG, "addOverlay");

        // Clearing before the null check means a null reply also removes the previous markers.
        mBaiduMap.clear();

        if (infos == null) {
            Log.i(TAG, "addOverlay, infos is null");
            return;
        }

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < infos.size(); i++) {
            ChargeItem chargeItem = infos.get(i);
            // A null entry is skipped, and the stations after it still get their markers.
            if (chargeItem == null) {
                Log.i(TAG, "addOverlay, chargeItem is null");
                continue;
            }

            // initMap normally sets this icon already; this only covers the case where it is still
            // null.
            if(mDefaultBitmap == null) {
                mDefaultBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_station_unselected);
            }

            Bundle bundle = null;
            LatLng latLng = null;
            OverlayOptions overlayOptions = null;
            Marker mMarker = null;

            // A station whose coordinates fail to parse or to become a marker is skipped inside
            // this try, and the loop goes on with the next station.
            try {
                // Each successful marker widens latlngBounds, so resetAllMapMarker reaches every
                // marker added so far.
                latLng = new LatLng(Double.valueOf(chargeItem.getStationLat()), Double.valueOf(chargeItem.getStationLng())); // 经纬度
                latlngBounds = boundsBuilder.include(latLng).build();
                overlayOptions = new MarkerOptions().position(latLng).icon(mDefaultBitmap).zIndex(9).draggable(true);
                mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);
                bundle = new Bundle();
                bundle.putSerializable("info", chargeItem);
                mMarker.setExtraInfo(bundle);
            }catch (Exception e) {
            }

        }
    }

    /**
     * Fetches the cities, fills the adapter and shows the popup. An empty list keeps the popup
     * hidden. Code "100" and other codes are handled as in getChargeList, and a failure is only
     * logged.
     */
    private void getCitylist() {
        HttpInterface.getCitylist(new AbsHttpResponse<CityItemDao>(CityItemDao.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CityItemDao model) {
                Log.i(TAG, "getCitylist onSuccess, rawJsonResponse : " + rawJsonResponse);

                if(model != null && "0".equals(model.getCode())) {
                    if(model.getData() != null) {
                        List<CityItem> list = model.getData();
                        if(list == null || list.size() == 0) {
                            mRlCityPop.setVisibility(View.GONE);
                            return;
                        }
                        mCityAdapter.setContents(list);
                        mRlCityPop.setVisibility(View.VISIBLE);
                    }
                }else if(model != null && "100".equals(model.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                    if(!StringUtils.isEmpty(model.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if(model != null && !StringUtils.isEmpty(model.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + model.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CityItemDao errorResponse) {
                Log.i(TAG, "getCitylist onFailure, rawJsonData : " + rawJsonData);
            }
        });

    }

    /**
     * 申请定位和读写权限
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限为非必要权限(建议授予)，需要向用户解释时不再申请
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * 权限已授予或需要向用户解释时返回 true，否则加入待申请列表并返回 false
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // A storage permission that is already granted, or whose rationale should be shown, is
        // left out of the batch.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // SDK_PERMISSION_REQUEST restarts locating whatever was granted. Codes 200 and 201 first
        // check that every permission in the answer was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SDK_PERMISSION_REQUEST) {
            // 定位SDK
            startLoc();

        } else if (requestCode == 200){
            boolean allowed=true;
            // An empty grantResults array leaves allowed true, so this loop alone does not prove a
            // grant.
            for(int mp:grantResults){//这里的mp是数值
                if(mp!= PackageManager.PERMISSION_GRANTED){//表示未授权
                    allowed=false;//有一个未被授权都算
                    break;
                }
            }
            if(allowed){
                // 定位SDK
                startLoc();
            }else{
                //说明未被授予
                Toast.makeText(getApplicationContext(), "未授权定位权限，请到系统设置中手动设置", Toast.LENGTH_SHORT);
            }

        } else if (requestCode == 201){
            boolean allowed=true;
            for(int mp:grantResults){//这里的mp是数值
                if(mp!= PackageManager.PERMISSION_GRANTED){//表示未授权
                    allowed=false;//有一个未被授权都算
                    break;
                }
            }
            if(allowed){
                // Checking the camera permission again catches the case where the loop passed on
                // an empty answer, as when the request was cancelled.
                if(hasScanPermission()){
                    scan();
                }else {
                    Toast.makeText(getApplicationContext(), "未授权相机权限，无法使用扫描功能，请到系统设置中手动设置", Toast.LENGTH_SHORT).show();
                }
            }else{
                //说明未被授予
                Toast.makeText(getApplicationContext(), "未授权相机权限，无法使用扫描功能，请到系统设置中手动设置", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 扫码权限
     * @return
     */
    private boolean hasScanPermission() {
        // ActivityCompat lets this run below API 23, where install-time permissions are already
        // granted.
        int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if(permission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * 扫一扫充电
     */
    private void scan() {
        // Scanning needs a logged-in account. Otherwise the login screen opens and nothing is
        // scanned.
        if (AccountProvider.isLogined()){
            Intent intent = new Intent(getApplicationContext(), MipcaActivityCapture.class);
            startActivityForResult(intent, SCAN_QR_RESULT);

        }else {
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to SCAN_QR_RESULT is handled. The "result" extra holds the
        // scanned text, used as the connector id, and an empty one gets the invalid-code toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_QR_RESULT:
                    if (data != null) {
                        String connectId = data.getExtras().getString("result");
                        if(StringUtils.isEmpty(connectId)){
                            Log.i(TAG, "onActivityResult, connectId is empty.");
                            Toast.makeText(getApplicationContext(), "该二维码不正确，请换一个再试", Toast.LENGTH_SHORT).show();

                        }else {
                            postBookCharge(connectId);

                        }

                    }
                    break;

                default:
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Books only when the current user has a member token. Code "0" with an order number opens the
     * order-status screen with status 10 and that order id. Code "100" and other codes are handled
     * as in getChargeList.
     */
    private void postBookCharge(String connectId) {
        if(AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.postBookCharge(AccountProvider.getCurrentUser().memberToken, connectId, new AbsHttpResponse<ChargeBookDao>(ChargeBookDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ChargeBookDao model) {
                    if(model != null && "0".equals(model.getCode())) {
                        if(model.getData() != null && !StringUtils.isEmpty(model.getData().getOrderNo())) {
                            Intent intent = new Intent(getApplicationContext(), ActivityOrderStatus.class);
                            intent.putExtra("status", 10);
                            intent.putExtra("orderId", model.getData().getOrderNo());
                            startActivity(intent);
                        }

                    } else if(model != null && "100".equals(model.getCode())){
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);
                        if(!StringUtils.isEmpty(model.getMsg())) {
                            Toast.makeText(getApplicationContext(), "" + model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if(model != null && !StringUtils.isEmpty(model.getMsg())) {
                            Toast.makeText(getApplicationContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ChargeBookDao errorResponse) {

                }
            });
        }

    }

    /**
     * Holds the list passed to setContents by reference and redraws on each call. Each row shows
     * the same fields as the map's station card.
     */
    private class ChargeAdapter extends BaseAdapter {
        private List<ChargeItem> objects;

        private void setContents(List<ChargeItem> contents) {
            this.objects = contents;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can be shown before any data arrives.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            return objects != null && objects.size() > position ? objects.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a row and its ViewHolder only when there is no view to reuse, storing the
         * holder in the view's tag. Every bind writes all its fields again, so a reused row does
         * not keep the old station's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_home_charge_view, parent, false);
                holder = new ViewHolder();
                holder.iv_logo = convertView.findViewById(R.id.iv_logo);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_current_status = convertView.findViewById(R.id.tv_current_status);
                holder.tv_home_tag1 = convertView.findViewById(R.id.tv_home_tag1);
                holder.tv_home_tag2 = convertView.findViewById(R.id.tv_home_tag2);
                holder.tv_home_tag3 = convertView.findViewById(R.id.tv_home_tag3);
                holder.tv_home_money = convertView.findViewById(R.id.tv_home_money);
                holder.tv_fast = convertView.findViewById(R.id.tv_fast);
                holder.tv_fast_total = convertView.findViewById(R.id.tv_fast_total);
                holder.tv_slow = convertView.findViewById(R.id.tv_slow);
                holder.tv_slow_total = convertView.findViewById(R.id.tv_slow_total);
                holder.ll_navigation = convertView.findViewById(R.id.ll_navigation);
                holder.tv_navigation = convertView.findViewById(R.id.tv_navigation);
                holder.ll_station = convertView.findViewById(R.id.ll_station);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            final ChargeItem item = objects.get(position);
            if(item == null) {
                return convertView;
            }

            String imgUrl = item.getMainPicture();
            // Clearing on an empty URL matters more here than on the card, because a reused row
            // would otherwise keep another station's picture.
            if(!StringUtils.isEmpty(imgUrl) && !StationMapListActivity.this.isDestroyed()){
                Glide.with(getApplicationContext()).load(imgUrl).into(holder.iv_logo);
            }else if(StringUtils.isEmpty(imgUrl)){
                Glide.clear(holder.iv_logo);
                holder.iv_logo.setImageDrawable(null);
            }

            holder.tv_name.setText(item.getStationName());
            String status = "";
            if(!StringUtils.isEmpty(item.getStationStatusName())) {
                status += "" + item.getStationStatusName();
            }
            if(!StringUtils.isEmpty(item.getBusinessHours())) {
                if(!StringUtils.isEmpty(status)) {
                    status += "  |  ";
                }
                status += item.getBusinessHours();
            }
            if(!StringUtils.isEmpty(item.getParkFee())) {
                if(!StringUtils.isEmpty(status)) {
                    status += "  |  ";
                }
                status += item.getParkFee();
            }
            holder.tv_current_status.setText(status);

            if(StringUtils.isEmpty(item.getStationTypeName())){
                holder.tv_home_tag2.setVisibility(View.GONE);
            }else{
                holder.tv_home_tag2.setVisibility(View.VISIBLE);
                holder.tv_home_tag2.setText(item.getStationTypeName());

            }
            // A station without either price shows no price.
            if(StringUtils.isEmpty(item.getElecPrice()) || StringUtils.isEmpty(item.getServicePrice())){
                holder.tv_home_money.setText("");
            }else{
                BigDecimal b1 = new BigDecimal(item.getElecPrice());
                BigDecimal b2 = new BigDecimal(item.getServicePrice());
                BigDecimal result = b1.add(b2).stripTrailingZeros();
                holder.tv_home_money.setText(String.valueOf(result));
            }

            // Usable type-1 count over the type-1 total. For example, 4 usable and 1 unusable show
            // as "4" and "/5". Type 2 below works the same way.
            int total = item.getEquipmentType1UnusableCount() + item.getEquipmentType1UsableCount();
            holder.tv_fast.setText(String.valueOf(item.getEquipmentType1UsableCount()));
            holder.tv_fast_total.setText("/" + total);

            int total2 = item.getEquipmentType2UnusableCount() + item.getEquipmentType2UsableCount();
            holder.tv_slow.setText(String.valueOf(item.getEquipmentType2UsableCount()));
            holder.tv_slow_total.setText("/" + total2);

            // When distance is empty, the recycled row's previous distance text is cleared.
            if(!StringUtils.isEmpty(item.getDistance())) {
                holder.tv_navigation.setText(item.getDistance());
            } else {
                holder.tv_navigation.setText("");
            }

            // The listener is set on every bind, so a reused row opens the station it shows now,
            // not the one it was first made for.
            holder.ll_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityChargeDetail.class);
                    if(!StringUtils.isEmpty(item.getStationId())) {
                        intent.putExtra("id", item.getStationId());
                    }
                    LatLng latLng = Utils.getLatLng();
                    if(latLng != null) {
                        double curlon = latLng.longitude;
                        double curlat = latLng.latitude;
                        intent.putExtra("lng", "" + curlon);
                        intent.putExtra("lat", "" + curlat);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the child views found once per inflated row, so getView does not look them up on
         * each bind.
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

}
