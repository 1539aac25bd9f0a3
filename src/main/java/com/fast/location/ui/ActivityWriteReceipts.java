/*
 * Invoice screen: load fetches the invoice limit and walks the order list page by page into a list
 * view, keeping the order numbers in a parallel list. submit checks title and email, joins those
 * numbers with commas, and posts them together with the type, the company tax id for type 2, the
 * limit amount and period as last loaded, and the email. A successful post reloads everything, and
 * answered handles the reply codes for every request.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.LimitDao;
import com.fast.location.model.OrderItem;
import com.fast.location.model.OrderItemDao;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发票: the invoice condition (amount and period), the orders it covers, and the form (type
 * 1 个人 / 2 企业, title, company tax id, email) sent with postReceiptsend.
 */
public class ActivityWriteReceipts extends AbsListViewBaseActivity implements View.OnClickListener {
    private TextView mTvLimitMoney, mTvLimitDesc, mTvOrdersNull;
    private RadioGroup mRgType;
    private EditText mEtTitle, mEtCompanyId, mEtEmail;
    private ArrayAdapter<String> mOrderAdapter;
    /**
     * Holds the order numbers in the same order as the adapter's rows; submit sends these numbers,
     * not the rows' text.
     */
    private final List<String> orderNos = new ArrayList<String>();
    /**
     * Empty until the limit reply arrives, and sent as empty if the form is submitted before that.
     */
    private String invoiceMoney = "", invoiceDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_receipts);
        mTvLimitMoney = (TextView) findViewById(R.id.tv_limit_money);
        mTvLimitDesc = (TextView) findViewById(R.id.tv_limit_desc);
        mTvOrdersNull = (TextView) findViewById(R.id.tv_orders_null);
        mRgType = (RadioGroup) findViewById(R.id.rg_type);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtCompanyId = (EditText) findViewById(R.id.et_company_id);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mOrderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_orders)).setAdapter(mOrderAdapter);
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tax id field shows only for the company button, matching submit, which sends
                // the id only for type 2.
                mEtCompanyId.setVisibility(checkedId == R.id.rb_company ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_records).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        load();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_records:
                startActivity(new Intent(getApplicationContext(), ActivityReceiptList.class));
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void load() {
        HttpInterface.getReceiptLimit(new AbsHttpResponse<LimitDao>(LimitDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LimitDao info) {
                if (answered(info)) {
                    // Two decimals with rounding: for example, 12.5 becomes 12.50 and 9.999
                    // becomes 10.00. The same string is shown here and later submitted.
                    invoiceMoney = String.format("%.2f", info.getData().getInvoiceMoney());
                    invoiceDesc = info.getData().getInvoiceDesc();
                    mTvLimitMoney.setText("可开票金额：¥" + invoiceMoney);
                    mTvLimitDesc.setText("开票周期：" + invoiceDesc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, LimitDao info) {
            }
        });
        // Both lists are emptied before page 1, so a reload after submit does not append the old
        // orders again.
        orderNos.clear();
        mOrderAdapter.clear();
        loadOrders(1);
    }

    /** Fetches the invoiceable orders page by page (10 each) until a short page. */
    private void loadOrders(final int page) {
        // Each page's reply starts the next request, so pages arrive in order. For example, 23
        // orders give pages of 10, 10 and 3 and then stop, while 20 orders need a third, empty
        // page to stop.
        HttpInterface.getReceiptOrderLists(AccountProvider.getCurrentUser().memberToken, page, new AbsHttpResponse<OrderItemDao>(OrderItemDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, OrderItemDao info) {
                // A failed code or missing data ends the walk and leaves the empty hint as it was.
                if (!answered(info) || info.getData() == null) return;
                for (OrderItem item : info.getData()) {
                    orderNos.add(item.getOrderNo());
                    mOrderAdapter.add(item.getStationName() + "\n" + item.getEndTime() + "    ¥" + item.getPayFee());
                }
                // The hint is set after every page, so it reflects all the orders gathered so far.
                mTvOrdersNull.setVisibility(orderNos.isEmpty() ? View.VISIBLE : View.GONE);
                if (info.getData().size() == 10) loadOrders(page + 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, OrderItemDao info) {
            }
        });
    }

    private void submit() {
        String title = mEtTitle.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入发票抬头！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入邮箱！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the company button gives 2; the personal button, or nothing checked, gives 1.
        int type = mRgType.getCheckedRadioButtonId() == R.id.rb_company ? 2 : 1;
        StringBuilder nos = new StringBuilder();
        // Comma-joined with no trailing comma, so A1 and B2 give A1,B2; no orders give an empty
        // string.
        for (String no : orderNos) nos.append(nos.length() > 0 ? "," : "").append(no);
        HttpInterface.postReceiptsend(AccountProvider.getCurrentUser().memberToken, nos.toString(), type, title,
                type == 2 ? mEtCompanyId.getText().toString().trim() : "", invoiceMoney, invoiceDesc, email,
                new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo info) {
                        if (answered(info)) {
                            Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                            // On success the server's message is shown and the whole screen
                            // reloads, so the limit and the order list come fresh from the server.
                            load();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo info) {
                        // Every failure callback shows the same network message; replies that
                        // carry an error code go through answered instead.
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** True on code "0"; "100" goes to login; other codes show the server's message. */
    private boolean answered(SuperInfo info) {
        // Code 0 returns true without a toast, so callers show the success message themselves.
        if (info != null && "0".equals(info.getCode())) return true;
        // On 100 the login is cleared and ActivityLogin is opened, but this screen is not finished
        // and stays underneath.
        if (info != null && "100".equals(info.getCode())) {
            AccountProvider.clearLoginInfo();
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
        }
        if (info != null && !StringUtils.isEmpty(info.getMsg())) {
            Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
