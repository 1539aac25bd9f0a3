/*
 * Builds the charging price breakdown screen from a list of time-slot price entries passed in the
 * launching Intent under "priceDetail". Each entry becomes one inflated row showing its time span,
 * the combined per-kWh price, the electricity and service parts, and a tag when the slot is marked
 * current. The back arrow closes the screen.
 */
package com.fast.location.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.model.ChargeNewDetail;
import com.fast.location.utils.DataConversionUtils;

import java.util.List;

/**
 * describe :充电费用
 */
public class ActivityChargeFeeDetail extends AbsListViewBaseActivity implements View.OnClickListener{

    private ImageView mIvBack;
    private List<ChargeNewDetail.StationPriceListBean> priceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_fee_detail);
        initView();
    }

    private void initView() {
        // Unchecked cast of the serializable extra; when the extra is absent the list stays null
        // and the loop below adds no rows.
        priceDetail = (List<ChargeNewDetail.StationPriceListBean>) getIntent().getSerializableExtra("priceDetail");//充电费用
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_item);
        mIvBack.setOnClickListener(this);
        // Clears any children the layout already holds so that only the rows built here remain.
        linearLayout.removeAllViews();
        for (int i = 0; priceDetail != null && i < priceDetail.size(); i++) {
            ChargeNewDetail.StationPriceListBean listBean = priceDetail.get(i);
            // Inflating with a null parent means the row root's layout_ attributes are not
            // applied, so each row takes the container's default layout parameters.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_elect_view, null);
            TextView mTvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            TextView mTvTag = (TextView) view.findViewById(R.id.tv_tag);
            TextView mTvBaseFee = (TextView) view.findViewById(R.id.tv_base_fee);
            TextView mTvServiceFee = (TextView) view.findViewById(R.id.tv_service_fee);
            mTvTime.setText(listBean.getStartTime() + " - " + listBean.getEndTime());
            // Only an isCurrent value of 1 shows the tag; every other value hides it.
            if (listBean.getIsCurrent() == 1) {
                mTvTag.setVisibility(View.VISIBLE);
            } else {
                mTvTag.setVisibility(View.GONE);
            }
            // The headline price is the electricity price plus the service price, trimmed as on the
            // detail screen (0.8 + 0.4 shows "1.2元/度", not the double's 1.2000000000000002).
            mTvPrice.setText(DataConversionUtils.remainFourDecimalRemoveZero(String.valueOf(listBean.getElecPrice() + listBean.getServicePrice())) + "元/度");
            // The two parts are concatenated as returned, without the trimming applied to the
            // combined price.
            mTvBaseFee.setText("电费：" + listBean.getElecPrice() + "元/度");
            mTvServiceFee.setText("服务费：" + listBean.getServicePrice() + "元/度");
            linearLayout.addView(view);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
