/*
 * Lists the member's receipt records, lets each row resend its receipt to an email address, and
 * opens the dialer on the service phone. On creation the adapter is built with a callback that
 * asks for an email, then the list is loaded, and pull-down refresh reloads it. Every response is
 * judged by its code. "0" is success, "100" clears the stored login and opens the login screen,
 * and any other code shows the server's message if there is one. A successful resend reloads the
 * list.
 */
package com.fast.location.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.ReceiptItem;
import com.fast.location.model.ReceiptItemDao;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ResetEmailDialog;
import com.fast.location.widget.ScrollSwipeRefreshLayout;
import com.fast.location.widget.SmartScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ActivityReceiptList extends AbsListViewBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView mIvBack;
    private ListView mReceiptRecordList;
    private LinearLayout mLlReceiptNullData;
    private ReceiptRecordAdapter mReceiptRecordAdapter;
    private ScrollSwipeRefreshLayout refreshLayout = null;
    private SmartScrollView mSmartScrollView;
    private TextView mTvPhone;

    /**
     * Requested from the phone link on API 23 and later under request code 202.
     */
    private String callPhonePermission[] = new String[]{Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt_list);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartScrollView = (SmartScrollView) findViewById(R.id.smart_scrollview);
        mReceiptRecordList = (ListView) findViewById(R.id.receipt_record_list);
        mLlReceiptNullData = (LinearLayout) findViewById(R.id.ll_receipt_null_data);

        mIvBack.setOnClickListener(this);
        mTvPhone.setOnClickListener(this);

        // Each row calls changeEmail with its own invoice id, which the resend request sends.
        mReceiptRecordAdapter = new ReceiptRecordAdapter(this, new EmailInterface() {
            @Override
            public void changeEmail(final String id) {
                // A new dialog is made for each tap. sure() with a non-empty email sends the
                // resend for this row's id. An empty email only shows a prompt toast and sends
                // nothing, and cancel() does nothing.
                final ResetEmailDialog dialog = new ResetEmailDialog();
                if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
                    dialog.setData(new ResetEmailDialog.lisn() {
                        @Override
                        public void sure(String email) {
                            if (!StringUtils.isEmpty(email)) {
                                postReceiptResend(id, email);
                            } else {
                                Toast.makeText(getApplicationContext(), "请输入邮箱！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.show(ActivityReceiptList.this.getFragmentManager(), "dlg");
                }
            }
        });
        mReceiptRecordList.setAdapter(mReceiptRecordAdapter);
        getReceiptRecordList();

        // No load listener is registered here, so only pull-down refresh reloads this list.
        refreshLayout.setListViewAndScrollView(mReceiptRecordList, mSmartScrollView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoading(false);
        refreshLayout.setShowFooter(false);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Requests all receipts for the current member token. On code "0" with rows, the adapter gets
     * them and the empty view hides. A null or empty list shows the empty view but leaves earlier
     * rows in the adapter. Success and failure both stop the refresh spinner, and failure changes
     * nothing else.
     */
    private void getReceiptRecordList() {
        HttpInterface.getReceiptRecordList(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<ReceiptItemDao>(ReceiptItemDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ReceiptItemDao response) {
                if (response != null && "0".equals(response.getCode())) {
                    List<ReceiptItem> data = response.getData();
                    if (data != null && data.size() > 0) {
                        mReceiptRecordAdapter.setContents(data);
                        mLlReceiptNullData.setVisibility(View.GONE);
                    } else {
                        mLlReceiptNullData.setVisibility(View.VISIBLE);
                    }
                } else if (response != null && "100".equals(response.getCode())) {
                    // The same handling repeats in each response callback here: drop the stored
                    // login, open the login screen, then show the server message if one came with
                    // the code.
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);

                    if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                }

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ReceiptItemDao errorResponse) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Asks the server to send invoiceId's receipt to email. Code "0" reloads the receipt list, and
     * a failed request only shows a network-error toast.
     */
    private void postReceiptResend(String invoiceId,String email) {
        HttpInterface.postReceiptResend(invoiceId, email, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo response) {
                if (response != null && "0".equals(response.getCode())) {
                    getReceiptRecordList();
                } else if (response != null && "100".equals(response.getCode())) {
                    AccountProvider.clearLoginInfo();
                    Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                    startActivity(intent);

                    if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                        Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response != null && !StringUtils.isEmpty(response.getMsg())) {
                    Toast.makeText(getApplicationContext(), "" + response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo errorResponse) {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        getReceiptRecordList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phone:
                // Below API 23 permissions are granted at install, so the dialer opens at once.
                // From 23 on, a missing grant is requested first and onRequestPermissionsResult
                // goes on from there.
                if (Build.VERSION.SDK_INT >= 23 && !hasCallPermission()) {
                    requestPermissions(callPhonePermission, 202);
                } else {
                    call();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ACTION_DIAL needs no permission, so the dialer opens whether the call permission was
        // granted or denied.
        if (requestCode == 202) call();
    }

    private boolean hasCallPermission() {
        // True only when CALL_PHONE is granted to this app.
        return ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    private void call() {
        // Opens the dialer with the service number filled in; a number StringUtils.isEmpty rejects
        // starts nothing.
        String phone = AccountProvider.getServicePhone();
        if (!StringUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

}
