/*
 * Builds the home screen from four server calls and one location fix. onCreate sets up the views
 * and adapters first, then fires the service-phone, banner and notice requests, registers the
 * location listener before starting the client, and registers for EventBus. The first non-null
 * fix, or a picked city arriving as a sticky LocationMessage, sets the city text, stores the
 * position through Utils.setLatLng and calls getStationList. The list button and each station row
 * later read that same position back through Utils.getLatLng. Each reply whose code is not "0"
 * only toasts its message, and network failures are silent.
 */
package com.fast.location.ui.newVersion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.fast.charge.R;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ChargeItem;
import com.fast.location.model.LocationMessage;
import com.fast.location.model.MessageItem;
import com.fast.location.model.StringDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.AbsListViewBaseActivity;
import com.fast.location.ui.ActivityChargeDetail;
import com.fast.location.ui.ActivityChargeList;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.ui.ActivityMessageDetail;
import com.fast.location.ui.ActivityZone;
import com.fast.location.ui.newVersion.bean.HomeBannerDao;
import com.fast.location.ui.newVersion.bean.HomeNoticeDao;
import com.fast.location.ui.newVersion.bean.HomeStationDao;
import com.fast.location.utils.StringUtils;
import com.fast.location.utils.Utils;
import com.fast.location.widget.PublicShowActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 首页: the city of the current fix, the banners, the notices and the stations nearest to the fix
 * (the server sends them sorted by distance); it also saves the service phone for the other
 * screens. The search box, the map, list and "mine" buttons, and the notice and station rows open
 * their screens.
 */
public class MainHomeActivity extends AbsListViewBaseActivity {
    /**
     * Its text is whatever the fix or the picked city set last, and the list button passes it on
     * as "city".
     */
    private TextView mTvCity;
    private ViewPager mVpBanner;
    private LinearLayout mLlNotice;
    /**
     * Shown only while the last station reply held stations; mTvNullData takes its place
     * otherwise.
     */
    private ListView mStationList;
    private TextView mTvNullData;
    /** The code of the city picked on a list screen; null while the city is the located one. */
    private String mCityCode;

    /**
     * Both are created in initView before any request is sent, so the reply callbacks find them.
     */
    private BannerAdapter mBannerAdapter;
    private StationAdapter mStationAdapter;

    /**
     * One fix per start: it sets the city, becomes the app-wide position and loads the nearby
     * stations, then the client is stopped.
     */
    private BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location returns before stop(), so the client keeps running and the next fix
            // is used instead.
            if (location == null) {
                return;
            }
            // With no city in the fix, the previous city text stays.
            if (location.getCity() != null) {
                mTvCity.setText(location.getCity());
            }
            // Longitude comes first in both setLatLng and getStationList.
            String lng = String.valueOf(location.getLongitude());
            String lat = String.valueOf(location.getLatitude());
            Utils.setLatLng(lng, lat);
            getStationList(lng, lat);
            // Whichever of this fix and a picked city arrives later sets the city text and the
            // shared position; mCityCode is set only by the picked city.
            LocationApplication.getInstance().locationService.stop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // Runs before the requests below so the adapters and views exist when their replies
        // arrive.
        initView();

        getServicePhone();
        getBanner();
        getNotice();

        // The listener is registered before the client starts so it is in place for the first fix.
        LocationApplication.getInstance().locationService.registerListener(mLocationListener);
        LocationApplication.getInstance().locationService.start();
        // A city picked on a list screen (sticky, so one picked before this screen existed is
        // delivered at once) replaces the city and the position the nearby stations are measured from.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mVpBanner = (ViewPager) findViewById(R.id.vp_banner);
        mLlNotice = (LinearLayout) findViewById(R.id.ll_notice);
        mStationList = (ListView) findViewById(R.id.station_list);
        mTvNullData = (TextView) findViewById(R.id.tv_null_data);
        final EditText etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false and keep their default handling; only the
                // search action opens the map list.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Both the search box and the map button open StationMapListActivity.
                Intent intent = new Intent(getApplicationContext(), StationMapListActivity.class);
                // The trimmed text is passed even when empty.
                intent.putExtra("search", etSearch.getText().toString().trim());
                startActivity(intent);
                return true;
            }
        });
        findViewById(R.id.tv_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without extras, unlike the search box.
                startActivity(new Intent(getApplicationContext(), StationMapListActivity.class));
            }
        });
        // The list opens with the city, the search text, the picked city's code and the position.
        findViewById(R.id.tv_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra is read at tap time, so it follows the latest city and position.
                Intent intent = new Intent(getApplicationContext(), ActivityChargeList.class);
                intent.putExtra("city", mTvCity.getText().toString());
                intent.putExtra("search", etSearch.getText().toString().trim());
                // Null until a city is picked through the event below.
                intent.putExtra("citycode", mCityCode);
                LatLng latLng = Utils.getLatLng();
                if (latLng != null) {
                    intent.putExtra("lng", String.valueOf(latLng.longitude));
                    intent.putExtra("lat", String.valueOf(latLng.latitude));
                }
                startActivity(intent);
            }
        });
        // tv_mine opens ActivityZone (where 1) behind login.
        findViewById(R.id.tv_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A member who is not logged in gets the login screen, and the tap ends there.
                if (!AccountProvider.isLogined()) {
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityZone.class);
                intent.putExtra("where", 1);
                startActivity(intent);
            }
        });

        mBannerAdapter = new BannerAdapter();
        mVpBanner.setAdapter(mBannerAdapter);
        mStationAdapter = new StationAdapter();
        mStationList.setAdapter(mStationAdapter);
    }

    //客服电话, kept for the screens that dial it
    private void getServicePhone() {
        // Sent without a token; a failure leaves any saved phone as it was.
        HttpInterface.getServicePhone(new AbsHttpResponse<StringDao>(StringDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, StringDao dao) {
                // The phone is saved only on code "0", as given, for other screens to read from
                // AccountProvider.
                if (dao != null && "0".equals(dao.getCode())) {
                    AccountProvider.saveServicePhone(dao.getData());
                } else if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, StringDao dao) {
            }
        });
    }

    private void getBanner() {
        // Unlike the notice and phone requests, this one carries the current member's token.
        HttpInterface.getBanner(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<HomeBannerDao>(HomeBannerDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HomeBannerDao dao) {
                if (dao != null && "0".equals(dao.getCode())) {
                    // Code "0" with no data keeps whatever banners are shown.
                    if (dao.getData() != null) {
                        mBannerAdapter.setContents(dao.getData());
                    }
                } else if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HomeBannerDao dao) {
            }
        });
    }

    private void getNotice() {
        // Sent without a token, like the service-phone request.
        HttpInterface.getNotice(new AbsHttpResponse<HomeNoticeDao>(HomeNoticeDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HomeNoticeDao dao) {
                if (dao != null && "0".equals(dao.getCode())) {
                    // Old notices are cleared before the null check, so code "0" with no data
                    // empties the strip.
                    mLlNotice.removeAllViews();
                    if (dao.getData() == null) {
                        return;
                    }
                    // A tap on a notice opens its detail (noticeId).
                    for (final MessageItem item : dao.getData()) {
                        // Inflated against the strip for its layout params but not attached, since
                        // addView below attaches it; the layout's root must be a TextView for this
                        // cast.
                        TextView tvNotice = (TextView) getLayoutInflater().inflate(R.layout.item_home_notice, mLlNotice, false);
                        // Each notice shows as "公告：" followed by its title.
                        tvNotice.setText("公告：" + item.getTitle());
                        tvNotice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplicationContext(), ActivityMessageDetail.class);
                                intent.putExtra("noticeId", item.getNoticeId());
                                startActivity(intent);
                            }
                        });
                        // Notices are added in the reply's order.
                        mLlNotice.addView(tvNotice);
                    }
                } else if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HomeNoticeDao dao) {
            }
        });
    }

    /**
     * Fetches the stations around lng and lat; it is called from the location listener and from
     * the picked-city event, and each successful call replaces the list.
     */
    private void getStationList(String lng, String lat) {
        HttpInterface.getStationList(lng, lat, new AbsHttpResponse<HomeStationDao>(HomeStationDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HomeStationDao dao) {
                if (dao != null && "0".equals(dao.getCode())) {
                    List<ChargeItem> data = dao.getData();
                    // Null or empty data swaps the list for the empty notice; a reply with another
                    // code leaves both as they were.
                    if (data != null && data.size() > 0) {
                        mStationList.setVisibility(View.VISIBLE);
                        mTvNullData.setVisibility(View.GONE);
                        mStationAdapter.setContents(data);
                    } else {
                        mStationList.setVisibility(View.GONE);
                        mTvNullData.setVisibility(View.VISIBLE);
                    }
                } else if (dao != null && !StringUtils.isEmpty(dao.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + dao.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HomeStationDao dao) {
            }
        });
    }

    /**
     * Sticky events stay on the bus after delivery, so each time this screen registers it gets the
     * last picked city again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(LocationMessage message) {
        mTvCity.setText(message.getCity());
        // The code is stored as given and passed to the list screen as "citycode".
        mCityCode = message.getCitycodes();
        // Longitude first, as in the location listener; this position is also what the list button
        // and station rows read later.
        Utils.setLatLng(message.getCitylng(), message.getCitylat());
        getStationList(message.getCitylng(), message.getCitylat());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus holds no reference to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pages are not recycled: instantiateItem builds a new ImageView per page and returns that
     * view itself as the page key, which is why isViewFromObject compares by identity.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<HomeBannerDao.Banner> objects = new ArrayList<>();

        public void setContents(List<HomeBannerDao.Banner> banners) {
            // getCount reads the list's size directly, so it must not be null; getBanner only
            // hands over non-null data.
            objects = banners;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomeBannerDao.Banner banner = objects.get(position);
            ImageView imageView = new ImageView(MainHomeActivity.this);
            // Center-cropped so the picture fills the page.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(MainHomeActivity.this).load(banner.getPicture()).into(imageView);
            // A banner with a page opens it.
            if (!StringUtils.isEmpty(banner.getUrl())) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page gets the banner's title under "title" and its URL under
                        // "htmlUrl".
                        Intent intent = new Intent(getApplicationContext(), PublicShowActivity.class);
                        intent.putExtra("title", banner.getTitle());
                        intent.putExtra("htmlUrl", banner.getUrl());
                        startActivity(intent);
                    }
                });
            }
            // The page is added to the container here and removed again by destroyItem.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view instantiateItem added, since that view is the page key.
            container.removeView((View) object);
        }
    }

    private class StationAdapter extends BaseAdapter {
        /**
         * Starts empty so getCount is 0 before the first reply; only non-empty lists replace it.
         */
        private List<ChargeItem> objects = new ArrayList<>();

        public void setContents(List<ChargeItem> items) {
            objects = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public ChargeItem getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per inflated row and kept in the holder tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_home_station, parent, false);
                holder = new ViewHolder();
                holder.iv_logo = convertView.findViewById(R.id.iv_logo);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.tv_address = convertView.findViewById(R.id.tv_address);
                holder.tv_price = convertView.findViewById(R.id.tv_price);
                holder.tv_fast = convertView.findViewById(R.id.tv_fast);
                holder.tv_slow = convertView.findViewById(R.id.tv_slow);
                holder.tv_distance = convertView.findViewById(R.id.tv_distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChargeItem item = objects.get(position);
            // Every field is rebound each time so a recycled row shows nothing of its previous
            // station.
            Glide.with(MainHomeActivity.this).load(item.getMainPicture()).into(holder.iv_logo);
            holder.tv_name.setText(item.getStationName());
            holder.tv_address.setText(item.getAddress());
            // The price per kWh now is electricity plus service; a station without either shows no price.
            if (StringUtils.isEmpty(item.getElecPrice()) || StringUtils.isEmpty(item.getServicePrice())) {
                holder.tv_price.setText("");
            } else {
                // BigDecimal keeps the decimal strings exact: "0.8" plus "0.45" is 1.25, "1.00"
                // plus "0.00" strips to "1", and toPlainString writes 10.00 as "10" instead of
                // "1E+1". Each string must parse as a decimal, or the constructor throws
                // NumberFormatException.
                BigDecimal price = new BigDecimal(item.getElecPrice()).add(new BigDecimal(item.getServicePrice()));
                holder.tv_price.setText(price.stripTrailingZeros().toPlainString() + "元/度");
            }
            // Usable over total: 3 usable and 2 unusable fast chargers show "快充 3/5"; the slow
            // count is built the same way.
            holder.tv_fast.setText("快充 " + item.getEquipmentType1UsableCount() + "/"
                    + (item.getEquipmentType1UsableCount() + item.getEquipmentType1UnusableCount()));
            holder.tv_slow.setText("慢充 " + item.getEquipmentType2UsableCount() + "/"
                    + (item.getEquipmentType2UsableCount() + item.getEquipmentType2UnusableCount()));
            // The distance is shown as the server's string, with no unit added here.
            holder.tv_distance.setText(item.getDistance());
            // A tap on the row (ll_station) opens the station detail, measured from the shared position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ActivityChargeDetail.class);
                    intent.putExtra("id", item.getStationId());
                    // Read at tap time, so a city picked after the list was drawn is the point
                    // sent.
                    LatLng latLng = Utils.getLatLng();
                    if (latLng != null) {
                        intent.putExtra("lng", String.valueOf(latLng.longitude));
                        intent.putExtra("lat", String.valueOf(latLng.latitude));
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the seven row views found once when the row is inflated.
         */
        private class ViewHolder {
            ImageView iv_logo;
            TextView tv_name;
            TextView tv_address;
            TextView tv_price;
            TextView tv_fast;
            TextView tv_slow;
            TextView tv_distance;
        }
    }
}
