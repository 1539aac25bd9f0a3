/*
 * Loads the usable balance once in onCreate into tv_surplus and, on the give button, sends the
 * member's token and the typed phone with postDolletSurplus. Replies whose code is not "0" go
 * through answerFailed, which also handles an expired login. A network failure of the balance
 * request is silent.
 */
package com.fast.location.ui.newVersion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.WalletSurplusInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.AbsListViewBaseActivity;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * Gives the whole wallet balance to another member's phone; on success the wallet is told to reload
 * ("PAYFINISH") and this screen closes.
 */
public class DolletActivity extends AbsListViewBaseActivity implements View.OnClickListener {
    /**
     * Keeps the layout's text until the balance reply succeeds.
     */
    private TextView mTvSurplus;
    private EditText mEtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dollet);
        mTvSurplus = (TextView) findViewById(R.id.tv_surplus);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_give).setOnClickListener(this);
        HttpInterface.postWalletSurplus(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<WalletSurplusInfo>(WalletSurplusInfo.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, WalletSurplusInfo info) {
                if (info != null && "0".equals(info.getCode()) && info.getData() != null) {
                    // The usable amount is joined as the server gives it: 12.5 shows as
                    // "当前余额12.5元".
                    mTvSurplus.setText("当前余额" + info.getData().getUsableMoney() + "元");
                } else {
                    answerFailed(info);
                }
            }

            // A network failure leaves the balance line unchanged and shows nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, WalletSurplusInfo info) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and give buttons are registered with this listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_give:
                // Trimmed, so a phone of spaces counts as empty; nothing beyond emptiness is
                // checked here.
                String phone = mEtPhone.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "请输入对方手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // No amount is sent; the request carries only the token and the phone.
                HttpInterface.postDolletSurplus(AccountProvider.getCurrentUser().memberToken, phone, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo info) {
                        if (info != null && "0".equals(info.getCode())) {
                            // On success the message shows only if the server sent one.
                            if (!StringUtils.isEmpty(info.getMsg())) {
                                Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // Posted before finish() so subscribers learn of the transfer as this
                            // screen closes.
                            EventBus.getDefault().post(new MessageEvent("PAYFINISH"));
                            finish();
                        } else {
                            answerFailed(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo info) {
                        // Passes whatever the failure reply parsed to; a null one shows nothing.
                        answerFailed(info);
                    }
                });
                break;
        }
    }

    /** "100" sends the member to login; any other code shows the server's message. */
    private void answerFailed(SuperInfo info) {
        // A null reply gives no feedback at all.
        if (info == null) return;
        if ("100".equals(info.getCode())) {
            // This screen is not finished, so backing out of the login screen returns here.
            AccountProvider.clearLoginInfo();
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
        }
        // Runs for "100" too, after login has been started.
        if (!StringUtils.isEmpty(info.getMsg())) {
            Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
