/*
 * Shows the details of one charging station, chosen by the id, lng and lat extras of the starting
 * intent. Two requests run side by side, one for the station and one for its comments, and a pull
 * on the refresh header sends both again. initData copies the station response into fields and
 * views. onClick switches one shared list area between the type 1 equipment, the type 2 equipment
 * and the comments, using DataType and PileType, and initData reads the same two fields after
 * every reload. Collecting and uncollecting send one request at a time, guarded by isPosting, and
 * then reload the station; connector rows can book a connector, and the navigation panel passes
 * the stored station coordinates to map helpers.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeBookDao;
import com.fast.location.model.ChargeDetailDao;
import com.fast.location.model.ChargeNewDetail;
import com.fast.location.model.CommentItem;
import com.fast.location.model.CommentItemDao;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.ClickUtil;
import com.fast.location.utils.DataConversionUtils;
import com.fast.location.utils.MapUtils;
import com.fast.location.utils.StringUtils;
import com.fast.location.utils.Utils;
import com.fast.location.widget.CircleProgressView;
import com.fast.location.widget.MLImageView;
import com.fast.location.widget.ObservableScrollView;
import com.fast.location.widget.showimage.ImagePagerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener: initView registers sixteen views with it, and onClick
 * has one case per view id for each of them.
 */
public class ActivityChargeDetail extends AbsListViewBaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private ImageView mIvCollect;
    private ObservableScrollView mOvsvDetail;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout mLlFloat;
    private TextView mTvDirectFloat;
    private TextView mTvInterflowFloat;
    /**
     * Station coordinates from the last detail response. The two navigation choices hand them to
     * the map helpers as strings, and they stay 0.0 until a detail response arrives.
     */
    private double desLat;
    private double desLng;
    private TextView mTvName;
    private TextView mTvTag1;
    private TextView mTvTag2;
    private TextView mTvTag3;
    private MLImageView mIvCover;
    private TextView mTvMultiPicTag;
    private TextView mTvAddress;
    private TextView mTvAddressAround;
    private TextView mTvDistance;
    private TextView mTvNavigation;
    private RelativeLayout mRlNav;
    private TextView tv_typebaidu;
    private TextView tv_typegaode;
    private TextView tv_nav_cancel;
    private View view_bg_detail;
    private TextView mTvPrice;
    private TextView mTvOldPrice;
    private LinearLayout mLlDetailNullData;
    /**
     * currenttime, serverfee and price are text copies made by initData through string
     * concatenation, so a null price in the response becomes the text "null" here.
     */
    private String currenttime = "";
    private TextView mTvCurrentTime;
    private String serverfee = "";
    private String price = "";
    /**
     * The payload of the last detail response with code "0". It can be null when that response
     * carried no data, and initData then leaves every view unchanged.
     */
    private ChargeNewDetail chargeDetail;
    private TextView mTvFeeDetail;
    private LinearLayout mLlBtn;
    private TextView mTvDirect;
    private TextView mTvInterflow;
    private TextView mTvPiles;
    private TextView mTvComments;
    private ListView mLvDetail;
    private ListView mLvDetailComment;
    private ListView mClvCommentsList;
    /**
     * Sum of the electricity and service prices, recomputed on each reload. It is set only when
     * both prices are present.
     */
    private BigDecimal totalFee;
    /**
     * Station id from the intent. It is sent with the detail, comment, collect and booking calls,
     * and it is passed on to the full comment list screen.
     */
    private String id;
    /**
     * Working copies of the two equipment lists. These fields are never reassigned; initData
     * clears and refills them in place, so the reference the adapter holds stays the same list.
     */
    List<ChargeNewDetail.EquipmentTypeListBean> chargeType1List = new ArrayList<>();
    List<ChargeNewDetail.EquipmentTypeListBean> chargeType2List = new ArrayList<>();
    private String desAddr = "";
    /**
     * Picture URLs split from the comma-separated pictures field. The cover click casts this list
     * to ArrayList, which holds because the field is created as an ArrayList and never replaced.
     */
    List<String> pics = new ArrayList<>();
    /**
     * Coordinates from the intent extras "lng" and "lat", sent unchanged with every detail
     * request, including after a refresh or a collect.
     */
    private String lng;
    private String lat;
    /**
     * Which content the shared list area shows: 0 for equipment and 1 for comments. The tab clicks
     * set it, and both response handlers read it to decide what to redraw.
     */
    private int DataType = 0;
    /**
     * Which equipment list the equipment tab uses: 0 for chargeType1List and 1 for
     * chargeType2List. Only the four type buttons change it, and the "终端" tab keeps it as it is.
     */
    private int PileType = 0;
    /**
     * Collect id from the last detail response, where any value above 0 counts as collected. The
     * collect request receives this value, and the delete request sends it as its only identifier,
     * so it must come from a fresh reload.
     */
    private int collectionFlag;
    private TextView mTvMoreComments;
    private CommentAdapter mCommentAdapter;
    private ChargeItemAdapter mChargeItemAdapter;
    /**
     * Replaced as a whole by each comment response with data. It stays null until the first one
     * arrives.
     */
    private List<CommentItem> commentLists;
    private TextView mTvNullComment;
    /**
     * Price periods from the last detail response, passed as a Serializable extra to the fee
     * detail screen. It is null if that screen is opened before any detail has loaded.
     */
    private List<ChargeNewDetail.StationPriceListBean> priceDetail;
    /**
     * True from the moment a collect or uncollect request is sent until its success or failure
     * callback runs, so taps made in between send nothing.
     */
    private boolean isPosting;
    private LinearLayout mLlComment;
    private ImageView iv_head;
    private TextView tv_comment_name;
    private ImageView iv_level1;
    private ImageView iv_level2;
    private ImageView iv_level3;
    private ImageView iv_level4;
    private ImageView iv_level5;
    private TextView tv_time;
    private TextView tv_comment_content;
    private LinearLayout ll_imgs;
    private ImageView iv_imgs1;
    private ImageView iv_imgs2;
    private ImageView iv_imgs3;
    private LinearLayout ll_reply;
    private TextView tv_reply;
    private boolean commentShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById in initView looks up
        // an id inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_detail);
        initView();
    }

    private void initView() {
        // getStringExtra returns null for a missing key, and these values are passed unchanged
        // into the first requests.
        id = getIntent().getStringExtra("id");
        lng = getIntent().getStringExtra("lng");
        lat = getIntent().getStringExtra("lat");
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mOvsvDetail = (ObservableScrollView) findViewById(R.id.ovsv_detail);
        mLlFloat = (LinearLayout) findViewById(R.id.ll_float);
        mTvDirectFloat = (TextView) findViewById(R.id.tv_direct_float);
        mTvInterflowFloat = (TextView) findViewById(R.id.tv_interflow_float);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTag1 = (TextView) findViewById(R.id.tv_tag1);
        mTvTag2 = (TextView) findViewById(R.id.tv_tag2);
        mTvTag3 = (TextView) findViewById(R.id.tv_tag3);
        mIvCover = (MLImageView) findViewById(R.id.iv_cover);
        mTvMultiPicTag = (TextView) findViewById(R.id.tv_multipic_tag);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvAddressAround = (TextView) findViewById(R.id.tv_address_around);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mTvNavigation = (TextView) findViewById(R.id.tv_navigation);
        mRlNav = (RelativeLayout) findViewById(R.id.rl_nav);
        tv_typebaidu = (TextView) findViewById(R.id.tv_typebaidu);
        tv_typegaode = (TextView) findViewById(R.id.tv_typegaode);
        tv_nav_cancel = (TextView) findViewById(R.id.tv_nav_cancel);
        view_bg_detail = findViewById(R.id.view_bg_detail);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvOldPrice = (TextView) findViewById(R.id.tv_old_price);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        mTvFeeDetail = (TextView) findViewById(R.id.tv_fee_detail);
        mLlBtn = (LinearLayout) findViewById(R.id.ll_btn);
        mTvDirect = (TextView) findViewById(R.id.tv_direct);
        mTvInterflow = (TextView) findViewById(R.id.tv_interflow);
        mTvPiles = (TextView) findViewById(R.id.tv_piles);
        mTvComments = (TextView) findViewById(R.id.tv_comments);
        mLvDetail = (ListView) findViewById(R.id.lv_detail);
        mClvCommentsList = (ListView) findViewById(R.id.clv_comments_list);
        mTvMoreComments = (TextView) findViewById(R.id.tv_more_comments);
        mTvNullComment = (TextView) findViewById(R.id.tv_null_comment);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_comment_name = (TextView) findViewById(R.id.tv_comment_name);
        iv_level1 = (ImageView) findViewById(R.id.iv_level1);
        iv_level2 = (ImageView) findViewById(R.id.iv_level2);
        iv_level3 = (ImageView) findViewById(R.id.iv_level3);
        iv_level4 = (ImageView) findViewById(R.id.iv_level4);
        iv_level5 = (ImageView) findViewById(R.id.iv_level5);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
        ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
        iv_imgs1 = (ImageView) findViewById(R.id.iv_imgs1);
        iv_imgs2 = (ImageView) findViewById(R.id.iv_imgs2);
        iv_imgs3 = (ImageView) findViewById(R.id.iv_imgs3);
        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        mLlDetailNullData = (LinearLayout) findViewById(R.id.ll_detail_null_data);


        // All these views share onClick, which tells them apart by view id.
        mIvBack.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mTvNavigation.setOnClickListener(this);
        mTvFeeDetail.setOnClickListener(this);
        mTvDirect.setOnClickListener(this);
        mTvDirectFloat.setOnClickListener(this);
        mTvInterflow.setOnClickListener(this);
        mTvInterflowFloat.setOnClickListener(this);
        mTvMoreComments.setOnClickListener(this);
        tv_typebaidu.setOnClickListener(this);
        tv_typegaode.setOnClickListener(this);
        tv_nav_cancel.setOnClickListener(this);
        view_bg_detail.setOnClickListener(this);
        mTvPiles.setOnClickListener(this);
        mTvComments.setOnClickListener(this);

        // The adapter starts with no list, so getCount returns 0 until the first setContents.
        mChargeItemAdapter = new ChargeItemAdapter();
        mLvDetail.setAdapter(mChargeItemAdapter);

        mCommentAdapter = new CommentAdapter(this);
        mClvCommentsList.setAdapter(mCommentAdapter);
        // The two requests run independently and may answer in either order. Each handler writes
        // its own views, and both read DataType to decide whether to touch the shared list area.
        getChargeDetail(id, lng, lat);
        getChargeDetailCommentList(id);
        mOvsvDetail.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                // The float copy of the type buttons appears once the scroll passes the top of the
                // real buttons. For example, with mLlBtn at top 600, a scroll of 650 shows it, and
                // a scroll of exactly 600 hides it because the test is strict.
                int y = who.getScrollY();
                int mLlBtnTop = mLlBtn.getTop();
                if (mLlBtnTop < y) {
                    mLlFloat.setVisibility(View.VISIBLE);
                } else {
                    mLlFloat.setVisibility(View.GONE);
                }
            }
        });
        // The refresh header is built in code and given the app's dark accent on a white
        // background before it is attached.
        ClassicsHeader mClassicsHeader = new ClassicsHeader(getApplicationContext());
        mClassicsHeader.setAccentColor(getResources().getColor(R.color.colorDark));
        mClassicsHeader.setPrimaryColor(getResources().getColor(R.color.white));
        smartRefreshLayout.setRefreshHeader(mClassicsHeader);
        smartRefreshLayout.setEnableRefresh(true);//开启刷新
        smartRefreshLayout.setEnableLoadMore(false);//禁用加载更多
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is closed at once, before the data comes back, and the two requests
                // fill the views later when they answer.
                smartRefreshLayout.finishRefresh();
                getChargeDetail(id, lng, lat);
                getChargeDetailCommentList(id);
            }
        });
    }

    /**
     * Loads the station's comments. Code "0" with data replaces commentLists and the count label.
     * Code "100" clears the stored login and opens the login screen. Any other code shows the
     * server message if there is one.
     */
    private void getChargeDetailCommentList(String id) {
        // The current account's token goes with the station id, and this method reads it without a
        // login check.
        HttpInterface.getChargeDetailCommentList(id, AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<CommentItemDao>(CommentItemDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, CommentItemDao parsedResponse) {
                // A "0" reply with null data leaves the list and the label unchanged.
                if (parsedResponse != null && "0".equals(parsedResponse.getCode())) {
                    if (parsedResponse.getData() != null) {
                        commentLists = parsedResponse.getData();
                        // An empty list is pushed to the adapter only while the comment tab is
                        // open, so rows from an earlier load do not stay under a count of 0.
                        if (commentLists.size() > 0 || DataType == 1) {
                            mCommentAdapter.setContents(commentLists);
                        }
                        // The label counts every comment returned; for example, three comments
                        // give "评论(3)".
                        mTvComments.setText("评论(" + commentLists.size() + ")");
                    }
                } else if (parsedResponse != null && "100".equals(parsedResponse.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                    if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // A failure does nothing, so the list and the count keep what the last successful load
            // put there.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, CommentItemDao errorResponse) {

            }
        });
    }

    /**
     * Loads the station for the given id and coordinates, and hands a "0" reply to initData. The
     * error branches match the comment request, and a transport failure shows a fixed toast.
     */
    private void getChargeDetail(String id, String lng, String lat) {
        HttpInterface.getChargeDetail(AccountProvider.getCurrentUser().memberToken, id, lng, lat, new AbsHttpResponse<ChargeDetailDao>(ChargeDetailDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, ChargeDetailDao parsedResponse) {
                if (parsedResponse != null && "0".equals(parsedResponse.getCode())) {
                    // The field is overwritten even when the data is null, and initData then
                    // returns without drawing anything.
                    chargeDetail = parsedResponse.getData();
                    initData(chargeDetail);
                } else if (parsedResponse != null && "100".equals(parsedResponse.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                    if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ChargeDetailDao errorResponse) {
                // On failure the views keep whatever the last successful load showed.
                Toast.makeText(getApplicationContext(), "获取充电站详情失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Redraws the station views from one response and refreshes the fields that the clicks rely
     * on: collectionFlag, the coordinates, pics, priceDetail and the two equipment lists.
     */
    private void initData(ChargeNewDetail chargeDetail) {
        if (chargeDetail == null) {
            return;
        }
        // This drives both the icon and the choice between collect and delete in onClick.
        collectionFlag = chargeDetail.getCollectId();
        if (collectionFlag > 0) {
            mIvCollect.setImageResource(R.drawable.icon_collected);
        } else {
            mIvCollect.setImageResource(R.drawable.icon_uncollect);
        }
        // String copies of the prices and of the current period, made by concatenation.
        price = chargeDetail.getElecPrice() + "";
        serverfee = chargeDetail.getServicePrice() + "";
        currenttime = chargeDetail.getCurrentStationPrice() + "";
        // Kept for the navigation choices; desAddr is stored alongside them.
        desLng = chargeDetail.getStationLng();
        desLat = chargeDetail.getStationLat();
        desAddr = chargeDetail.getAddress();
        mTvName.setText(chargeDetail.getStationName());
        // Each of the three tags shows only when its text is non-empty, so a missing value hides
        // the tag instead of showing a blank chip.
        if (!StringUtils.isEmpty(chargeDetail.getStationTypeName())) {
            mTvTag1.setVisibility(View.VISIBLE);
            mTvTag1.setText(chargeDetail.getStationTypeName());
        } else {
            mTvTag1.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(chargeDetail.getParkFeeTypeName())) {
            mTvTag2.setVisibility(View.VISIBLE);
            mTvTag2.setText(chargeDetail.getParkFeeTypeName());
        } else {
            mTvTag2.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(chargeDetail.getBusinessHours())) {
            mTvTag3.setVisibility(View.VISIBLE);
            mTvTag3.setText(chargeDetail.getBusinessHours());
        } else {
            mTvTag3.setVisibility(View.GONE);
        }
        // Cleared before the refill, so a reload replaces the gallery rather than appending to it.
        if (pics != null) {
            pics.clear();
        }
        if (!StringUtils.isEmpty(chargeDetail.getPictures())) {
            // String.split drops trailing empty parts. For example, "a.jpg,b.jpg" gives two URLs
            // and shows the multi-picture tag, while "a.jpg," gives one URL and hides it.
            String[] picArray = chargeDetail.getPictures().split(",");
            for (int i = 0; i < picArray.length; i++) {
                pics.add(picArray[i]);
            }
        }
        if (pics != null && pics.size() > 1) {
            mTvMultiPicTag.setVisibility(View.VISIBLE);
        } else {
            mTvMultiPicTag.setVisibility(View.GONE);
        }
        // The main picture wins. Without one, the first gallery URL is used, and with neither the
        // cover keeps its last image. Glide.with rejects a destroyed activity, and a response can
        // arrive after the screen has closed.
        if (!StringUtils.isEmpty(chargeDetail.getMainPicture())) {
            if (!isDestroyed()) {
                Glide.with(this).load(chargeDetail.getMainPicture()).into(mIvCover);
            }
        } else {
            if (pics != null && pics.size() > 0&&!StringUtils.isEmpty(pics.get(0))) {
                if (!isDestroyed()) {
                    Glide.with(this).load(pics.get(0)).into(mIvCover);
                }
            }
        }
        mTvAddress.setText(chargeDetail.getAddress());
        mTvAddressAround.setText(chargeDetail.getRemark());
        // The distance is shown exactly as the server formats it.
        mTvDistance.setText(chargeDetail.getDistance());
        // The displayed price is the electricity price plus the service price. For example, 0.8000
        // + 0.4000 gives 1.2000, which the trimming helper shows as "1.2元/度". A station without
        // either price shows no price.
        if (chargeDetail.getElecPrice() == null || chargeDetail.getServicePrice() == null) {
            mTvPrice.setText("");
        } else {
            totalFee = chargeDetail.getElecPrice().add(chargeDetail.getServicePrice());
            mTvPrice.setText("" + DataConversionUtils.remainFourDecimalRemoveZero(String.valueOf(totalFee) + "") + "元/度");
        }
        // The cost price goes through the same formatting helper as the total and is drawn with a
        // strike-through.
        mTvOldPrice.setText("" + DataConversionUtils.remainFourDecimalRemoveZero(String.valueOf(chargeDetail.getCostPrice()) + "") + "元/度");
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The current period label uses the same value that was stored in currenttime.
        mTvCurrentTime.setText("当前时段：" + chargeDetail.getCurrentStationPrice());
        priceDetail = chargeDetail.getStationPriceList();
        // Each total is free plus busy. For example, 3 usable and 2 unusable type 1 connectors
        // give "空闲3/共5" on both the fixed and the floating button.
        int total1 = chargeDetail.getEquipmentType1UnusableCount() + chargeDetail.getEquipmentType1UsableCount();
        int total2 = chargeDetail.getEquipmentType2UnusableCount() + chargeDetail.getEquipmentType2UsableCount();
        mTvDirect.setText("空闲" + chargeDetail.getEquipmentType1UsableCount() + "/共" + total1);
        mTvDirectFloat.setText("空闲" + chargeDetail.getEquipmentType1UsableCount() + "/共" + total1);
        mTvInterflow.setText("空闲" + chargeDetail.getEquipmentType2UsableCount() + "/共" + total2);
        mTvInterflowFloat.setText("空闲" + chargeDetail.getEquipmentType2UsableCount() + "/共" + total2);
        // The lists are refilled from the response, and a null list from the server leaves the
        // copy empty.
        if (chargeType1List != null) {
            chargeType1List.clear();
        }
        if (chargeType2List != null) {
            chargeType2List.clear();
        }
        if (chargeDetail.getEquipmentType1List() != null) {
            chargeType1List.addAll(chargeDetail.getEquipmentType1List());
        }
        if (chargeDetail.getEquipmentType2List() != null) {
            chargeType2List.addAll(chargeDetail.getEquipmentType2List());
        }
        // After a reload the "终端" tab counts the equipment type that PileType selects (0 type 1,
        // 1 type 2), and the list shows it unless the comments tab (DataType 1) is open.
        List<ChargeNewDetail.EquipmentTypeListBean> chargeTypeList = PileType == 0 ? chargeType1List : chargeType2List;
        if (DataType == 1) {
            mTvPiles.setText("终端(" + chargeTypeList.size() + ")");
        } else if (chargeTypeList != null) {
            mChargeItemAdapter.setContents(chargeTypeList);
            // With an empty selected list, the placeholder replaces the list and the label reads
            // "终端(0)".
            if (chargeTypeList.size() > 0) {
                mLlDetailNullData.setVisibility(View.GONE);
                mLvDetail.setVisibility(View.VISIBLE);
                mTvPiles.setText("终端(" + chargeTypeList.size() + ")");
             } else {
                mLvDetail.setVisibility(View.GONE);
                mLlDetailNullData.setVisibility(View.VISIBLE);
                mTvPiles.setText("终端(0)");
             }
        } else {
            mLvDetail.setVisibility(View.GONE);
            mLlDetailNullData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The four type buttons and the two tabs all write to the same list area, so the last
        // click decides what it shows.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                // When ClickUtil.isFastClick returns false, a toast appears and the method returns
                // before isPosting is checked, so no request is sent.
                if (!ClickUtil.isFastClick()) {
                    Toast.makeText(getApplicationContext(), "请勿频繁操作！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isPosting) {
                    isPosting = true;
                    // A positive collectionFlag sends the delete request; otherwise the collect
                    // request is sent.
                    if (collectionFlag > 0) {
                        postChargeDetailDelete();
                    } else {
                        postChargeCollect();
                    }
                }
                break;
            case R.id.tv_piles:
                // Returns to the equipment view for the current PileType. PileType and the count
                // label are left as they are, and the comment list is hidden.
                DataType = 0;
                mClvCommentsList.setVisibility(View.GONE);
                mTvPiles.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvComments.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                if (PileType == 0) {
                    if (mChargeItemAdapter != null && chargeType1List != null) {
                        mChargeItemAdapter.setContents(chargeType1List);
                    }
                    if (chargeType1List != null && chargeType1List.size() > 0) {
                        mLlDetailNullData.setVisibility(View.GONE);
                        mLvDetail.setVisibility(View.VISIBLE);
                    } else {
                        mLvDetail.setVisibility(View.GONE);
                        mLlDetailNullData.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mChargeItemAdapter != null && chargeType2List != null) {
                        mChargeItemAdapter.setContents(chargeType2List);
                    }
                    if (chargeType2List != null && chargeType2List.size() > 0) {
                        mLlDetailNullData.setVisibility(View.GONE);
                        mLvDetail.setVisibility(View.VISIBLE);
                    } else {
                        mLvDetail.setVisibility(View.GONE);
                        mLlDetailNullData.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_comments:
                // Shows the comments; before the first comment response, commentLists is null and
                // the placeholder appears instead.
                DataType = 1;
                mLvDetail.setVisibility(View.GONE);
                mTvComments.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvPiles.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                if (mCommentAdapter != null && commentLists != null) {
                    mCommentAdapter.setContents(commentLists);
                }
                if (commentLists != null && commentLists.size() > 0) {
                    mLlDetailNullData.setVisibility(View.GONE);
                    mClvCommentsList.setVisibility(View.VISIBLE);
                } else {
                    mClvCommentsList.setVisibility(View.GONE);
                    mLlDetailNullData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_cover:
                // Opens the viewer at the first picture, and nothing happens when the station has
                // no pictures.
                if (pics != null && pics.size() > 0) {
                    imageBrower(0, (ArrayList<String>) pics);
                }
                break;
            case R.id.tv_fee_detail:
                // The fee detail screen receives the price periods from the last detail response.
                Intent intent = new Intent(this, ActivityChargeFeeDetail.class);
                intent.putExtra("priceDetail", (Serializable) priceDetail);
                startActivity(intent);
                break;
            case R.id.tv_more_comments:
                // The full comment list is a separate screen that receives only the station id.
                Intent commentIntent = new Intent(this, ActivityCommentList.class);
                commentIntent.putExtra("id", id);
                startActivity(commentIntent);
                break;
            case R.id.tv_navigation:
                // The navigation panel holds the two map choices, a cancel button and a backdrop,
                // and each of them hides the panel again.
                mRlNav.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_nav_cancel:
                mRlNav.setVisibility(View.GONE);
                break;
            case R.id.tv_direct_float:
                // The float and fixed type 1 buttons do the same thing: select type 1, color both
                // copies so the fixed and float bars agree, refill the list and update the "终端"
                // count.
                DataType = 0;
                PileType = 0;
                mClvCommentsList.setVisibility(View.GONE);
                mTvDirect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvDirectFloat.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvInterflow.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvInterflowFloat.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                if (mChargeItemAdapter != null && chargeType1List != null) {
                    mChargeItemAdapter.setContents(chargeType1List);
                }
                if (chargeType1List != null && chargeType1List.size() > 0) {
                    mLlDetailNullData.setVisibility(View.GONE);
                    mLvDetail.setVisibility(View.VISIBLE);
                     mTvPiles.setText("终端(" + chargeType1List.size() + ")");
                 } else {
                    mLvDetail.setVisibility(View.GONE);
                    mLlDetailNullData.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(0)");
                 }
                mTvPiles.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvComments.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                break;
            case R.id.tv_direct:
                DataType = 0;
                PileType = 0;
                mClvCommentsList.setVisibility(View.GONE);
                mTvDirect.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvDirectFloat.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvInterflow.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvInterflowFloat.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                if (mChargeItemAdapter != null && chargeType1List != null) {
                    mChargeItemAdapter.setContents(chargeType1List);
                }
                if (chargeType1List != null && chargeType1List.size() > 0) {
                    mLlDetailNullData.setVisibility(View.GONE);
                    mLvDetail.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(" + chargeType1List.size() + ")");
                } else {
                    mLvDetail.setVisibility(View.GONE);
                    mLlDetailNullData.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(0)");
                }
                mTvPiles.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvComments.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                break;
            case R.id.tv_interflow_float:
                // Same as the type 1 buttons, but for chargeType2List, with PileType set to 1.
                DataType = 0;
                PileType = 1;
                mClvCommentsList.setVisibility(View.GONE);
                mTvInterflow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvInterflowFloat.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvDirect.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvDirectFloat.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                if (mChargeItemAdapter != null && chargeType2List != null) {
                    mChargeItemAdapter.setContents(chargeType2List);
                }
                if (chargeType2List != null && chargeType2List.size() > 0) {
                    mLlDetailNullData.setVisibility(View.GONE);
                    mLvDetail.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(" + chargeType2List.size() + ")");
                } else {
                    mLvDetail.setVisibility(View.GONE);
                    mLlDetailNullData.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(0)");
                }
                mTvPiles.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvComments.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                break;
            case R.id.tv_interflow:
                DataType = 0;
                PileType = 1;
                mClvCommentsList.setVisibility(View.GONE);
                mTvInterflow.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvInterflowFloat.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvDirect.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                mTvDirectFloat.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                if (mChargeItemAdapter != null && chargeType2List != null) {
                    mChargeItemAdapter.setContents(chargeType2List);
                }
                if (chargeType2List != null && chargeType2List.size() > 0) {
                    mLlDetailNullData.setVisibility(View.GONE);
                    mLvDetail.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(" + chargeType2List.size() + ")");
                } else {
                    mLvDetail.setVisibility(View.GONE);
                    mLlDetailNullData.setVisibility(View.VISIBLE);
                    mTvPiles.setText("终端(0)");
                }
                mTvPiles.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mTvComments.setTextColor(ContextCompat.getColor(this, R.color.color_66));
                break;
            case R.id.view_bg_detail:
                // Tapping the backdrop closes the panel without navigating.
                mRlNav.setVisibility(View.GONE);
                break;
            case R.id.tv_typegaode:
                mRlNav.setVisibility(View.GONE);
                // When the package is installed, navigation starts to the stored coordinates as
                // strings, for example "31.2" and "121.5"; otherwise the helper leads the user to
                // install the app.
                if (Utils.isAvilible(this, "com.autonavi.minimap")) {
                    MapUtils.startNaviGao(this, desLat + "", desLng + "");
                } else {
                    MapUtils.installGaoMap(this);
                }
                break;
            case R.id.tv_typebaidu:
                mRlNav.setVisibility(View.GONE);
                // The same check for the other map app; before any detail has loaded, the
                // coordinates passed are "0.0".
                if (Utils.isAvilible(this, "com.baidu.BaiduMap")) {
                    MapUtils.startNaviBaidu(this, desLat + "", desLng + "");
                } else {
                    MapUtils.installBaiduMap(this);
                }
                break;

        }
    }

    /**
     * Sends the station id and the current collectionFlag. On code "0" the icon flips at once, and
     * the detail is reloaded so that collectionFlag picks up the new collect id needed for a later
     * delete.
     */
    private void postChargeCollect() {
        HttpInterface.postChargeDetailCollect(id, collectionFlag, AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SuperInfo parsedResponse) {
                // The guard is released first, so every reply, whatever its code, allows the next
                // tap.
                isPosting = false;
                if (parsedResponse != null && "0".equals(parsedResponse.getCode())) {
                    mIvCollect.setImageResource(R.drawable.icon_collected);
                    getChargeDetail(id, lng, lat);
                } else if (parsedResponse != null && "100".equals(parsedResponse.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                }
                // The server message is shown for every code, including success.
                if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SuperInfo errorResponse) {
                isPosting = false;
                Toast.makeText(getApplicationContext(), "收藏失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes the collection identified by collectionFlag alone, without the station id. On code
     * "0" the icon changes and the detail is reloaded, which should bring collectionFlag back to 0
     * or below.
     */
    private void postChargeDetailDelete() {
        HttpInterface.postChargeDetailDelete(AccountProvider.getCurrentUser().memberToken, collectionFlag, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, SuperInfo parsedResponse) {
                isPosting = false;
                if (parsedResponse != null && "0".equals(parsedResponse.getCode())) {
                    mIvCollect.setImageResource(R.drawable.icon_uncollect);
                    getChargeDetail(id, lng, lat);
                } else if (parsedResponse != null && "100".equals(parsedResponse.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);
                }
                if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, SuperInfo errorResponse) {
                isPosting = false;
                Toast.makeText(getApplicationContext(), "取消收藏失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Books one connector. Nothing is sent without a token; a "0" reply with an order number opens
     * the order status screen with status 10 and that number.
     */
    private void postBookCharge(String id) {
        if (AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.postBookCharge(AccountProvider.getCurrentUser().memberToken, id, new AbsHttpResponse<ChargeBookDao>(ChargeBookDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, ChargeBookDao parsedResponse) {
                    // A "0" reply without data or without an order number does nothing visible.
                    if (parsedResponse != null && "0".equals(parsedResponse.getCode())) {
                        if (parsedResponse.getData() != null) {
                            if (!StringUtils.isEmpty(parsedResponse.getData().getOrderNo())) {
                                Intent intent = new Intent(getApplicationContext(), ActivityOrderStatus.class);
                                intent.putExtra("status", 10);
                                intent.putExtra("orderId", parsedResponse.getData().getOrderNo());
                                startActivity(intent);
                            }
                        }
                    } else if (parsedResponse != null && "100".equals(parsedResponse.getCode())) {
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);
                        if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                            Toast.makeText(getApplicationContext(), "" + parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (parsedResponse!=null&&!StringUtils.isEmpty(parsedResponse.getMsg())) {
                            // Here the message is passed on directly, without the empty-string
                            // prefix used by the other handlers.
                            Toast.makeText(getApplicationContext(), parsedResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ChargeBookDao errorResponse) {
                    // Only a transport failure shows this fixed text.
                    Toast.makeText(getApplicationContext(), "预约失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Rows for the selected equipment list. The adapter keeps the list it is given rather than a
     * copy, so it shows whatever that list holds at the next redraw.
     */
    private class ChargeItemAdapter extends BaseAdapter {


        private List<ChargeNewDetail.EquipmentTypeListBean> objects;

        private ChargeItemAdapter() {
        }

        /**
         * Swaps the list reference and redraws; passing null empties the list.
         */
        private void setContents(List<ChargeNewDetail.EquipmentTypeListBean> contents) {
            objects = contents;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return objects == null ? 0 : objects.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            return objects == null || objects.size() <= position ? null : objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell connectors apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled through the tag holder, so every field set below must be set on
            // every path, or a row shows values left from an earlier item.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_detail_charge_pile, parent, false);
                holder = new ViewHolder();
                holder.iv_main_process = (ImageView) convertView.findViewById(R.id.iv_main_process);
                holder.cpv_progress = (CircleProgressView) convertView.findViewById(R.id.cpv_progress);
                holder.tv_process_num = (TextView) convertView.findViewById(R.id.tv_process_num);
                holder.tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
                holder.tv_pile_name = (TextView) convertView.findViewById(R.id.tv_pile_name);
                holder.tv_pile_numb = (TextView) convertView.findViewById(R.id.tv_pile_numb);
                holder.tv_pile_des = (TextView) convertView.findViewById(R.id.tv_pile_des);
                holder.tv_charge_process = (TextView) convertView.findViewById(R.id.tv_charge_process);
                holder.tv_pile_type = (TextView) convertView.findViewById(R.id.tv_pile_type);
                holder.tv_pile_book = (TextView) convertView.findViewById(R.id.tv_pile_book);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getView runs only for positions below getCount, which is 0 when objects is null.
            ChargeNewDetail.EquipmentTypeListBean item = objects.get(position);
            // Status 1 enables booking and shows the static icon. Other statuses grey the button
            // and show the progress ring, and status 3 also shows the charge level.
            if (item.getStatus() == 1) {
                holder.tv_pile_book.setClickable(true);
                holder.tv_pile_book.setBackgroundResource(R.drawable.shape_bg_theme_r4);
                holder.tv_process_num.setVisibility(View.GONE);
                holder.iv_main_process.setVisibility(View.VISIBLE);
                holder.cpv_progress.setVisibility(View.GONE);
            } else {
                holder.tv_pile_book.setClickable(false);
                holder.tv_pile_book.setBackgroundResource(R.drawable.shape_bg_e6_r4);
                holder.iv_main_process.setVisibility(View.GONE);
                holder.cpv_progress.setVisibility(View.VISIBLE);
                if (item.getStatus() == 3) {
                    holder.tv_process_num.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(item.getSoc())) {
                        try {
                            // The soc text is parsed as a float; for example, "56.5" fills the
                            // ring to 56.5 and shows "56.5%". A value that fails to parse leaves
                            // the ring and its text as they were.
                            float current = Float.valueOf(item.getSoc());
                            holder.cpv_progress.setCurrent(current);
                            holder.tv_process_num.setText(current + "%");
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    holder.tv_process_num.setVisibility(View.GONE);
                }
            }
            holder.tv_status_name.setText(item.getStatusName());
            // Equipment and connector names are joined by two spaces.
            holder.tv_pile_name.setText(item.getEquipmentName() + "  " + item.getConnectorName());
            holder.tv_pile_numb.setText(item.getParkNo());
            // For example, power 60 gives "60KW   " followed by the type name and the standard
            // name, separated by three spaces.
            holder.tv_pile_des.setText(item.getPower() + "KW   " + item.getEquipmentTypeName() + "   " + item.getNationalStandardName());
            // Types 1 and 2 set the badge. Any other type clears the text and background that
            // the recycled row had.
            if (item.getEquipmentType() == 1) {
                holder.tv_pile_type.setText("快");
                holder.tv_pile_type.setBackgroundResource(R.drawable.shape_bg_ef4740_r4);
            } else if (item.getEquipmentType() == 2) {
                holder.tv_pile_type.setText("慢");
                holder.tv_pile_type.setBackgroundResource(R.drawable.shape_bg_theme_r4);
            } else {
                holder.tv_pile_type.setText("");
                holder.tv_pile_type.setBackgroundResource(0);
            }
            // A new listener is built on each bind and captures this row's item, so a recycled
            // view books the connector it now shows. A user who is not logged in is sent to the
            // login screen.
            holder.tv_pile_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountProvider.isLogined()) {
                        if (AccountProvider.getCurrentUser().memberToken != null) {
                            postBookCharge(item.getConnectorId());
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);
                    }
                }
            });
            // setOnClickListener makes the view clickable again, so only a free connector may book.
            holder.tv_pile_book.setClickable(item.getStatus() == 1);
            return convertView;
        }

        /**
         * Cached views of one connector row, stored in the row's tag.
         */
        private class ViewHolder {
            public ImageView iv_main_process;
            public CircleProgressView cpv_progress;
            public TextView tv_process_num;
            public TextView tv_status_name;
            public TextView tv_pile_name;
            public TextView tv_pile_numb;
            public TextView tv_pile_des;
            public TextView tv_charge_process;
            public TextView tv_pile_type;
            public TextView tv_pile_book;
        }

    }

    /**
     * Opens the image viewer with the URL list, the starting index and image type 0 as extras; the
     * cover click passes index 0.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_type", 0);
        startActivity(intent);
    }

}
