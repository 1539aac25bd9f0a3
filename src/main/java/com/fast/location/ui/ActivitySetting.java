/*
 * Settings screen: a list of rows that open account pages, help pages, cache clearing, logout and
 * account deletion. Rows that need an account send a logged-out user to ActivityLogin and open
 * nothing else. The logout text is shown only while AccountProvider reports a login. The screen
 * listens on the default EventBus from onCreate to onDestroy. On a "SUCCESS" MessageEvent, its own
 * logout included, it checks the login state again and updates the logout text. Account deletion
 * calls HttpInterface and acts on the server's code.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.utils.ClearCacheUtil;
import com.fast.location.utils.ClickUtil;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.PublicShowActivity;
import com.fast.location.widget.WarnningDialog;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivitySetting extends AbsListViewBaseActivity implements View.OnClickListener {
    /**
     * Log tag with a "<charging>" prefix ahead of the class name; only getAccountUnregister logs
     * with it.
     */
    private static String TAG = "<charging>" + ActivitySetting.class.getSimpleName();
    private ImageView mIvBack;
    private TextView mTvExit,mTvCacheNum;
    private RelativeLayout mLayout1, mLayout2, mLayout3, mLayout4, mLayout5, mLayout6, mLayout7, mLayout8, mLayout9, mLayout10, mLayout11,mLayout12;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        // Registered after initView so that an event arriving through Event finds mTvExit already
        // bound.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvExit = (TextView) findViewById(R.id.tv_exit);
        mTvCacheNum=(TextView)findViewById(R.id.tv_cache_num);
        mLayout1 = (RelativeLayout) findViewById(R.id.layout_1);
        mLayout2 = (RelativeLayout) findViewById(R.id.layout_2);
        mLayout3 = (RelativeLayout) findViewById(R.id.layout_3);
        mLayout4 = (RelativeLayout) findViewById(R.id.layout_4);
        mLayout5 = (RelativeLayout) findViewById(R.id.layout_5);
        mLayout6 = (RelativeLayout) findViewById(R.id.layout_6);
        mLayout7 = (RelativeLayout) findViewById(R.id.layout_7);
        mLayout8 = (RelativeLayout) findViewById(R.id.layout_8);
        mLayout9 = (RelativeLayout) findViewById(R.id.layout_9);
        mLayout10 = (RelativeLayout) findViewById(R.id.layout_10);
        mLayout11 = (RelativeLayout) findViewById(R.id.layout_11);
        mLayout12 = (RelativeLayout) findViewById(R.id.layout_12);

        mIvBack.setOnClickListener(this);
        mTvExit.setOnClickListener(this);
        mLayout1.setOnClickListener(this);
        mLayout2.setOnClickListener(this);
        mLayout3.setOnClickListener(this);
        mLayout4.setOnClickListener(this);
        mLayout5.setOnClickListener(this);
        mLayout6.setOnClickListener(this);
        mLayout7.setOnClickListener(this);
        mLayout8.setOnClickListener(this);
        mLayout9.setOnClickListener(this);
        mLayout10.setOnClickListener(this);
        mLayout11.setOnClickListener(this);
        mLayout12.setOnClickListener(this);

        // Set once here; later changes arrive through the logout click and Event.
        if (AccountProvider.isLogined()) {
            mTvExit.setVisibility(View.VISIBLE);
        } else {
            mTvExit.setVisibility(View.GONE);
        }
        // Any exception while sizing the cache is printed and the size label keeps its layout
        // text.
        try {
            String dataSize = ClearCacheUtil.getTotalCacheSize(this);
            mTvCacheNum.setText(dataSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Same guard as the other account rows: a logged-out user goes to ActivityLogin and
            // the target screen does not open.
            case R.id.layout_1:
                if (!AccountProvider.isLogined()) {
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityZone.class);
                intent.putExtra("where", 1);
                startActivity(intent);
                break;
            case R.id.layout_2://修改电话号码
                if (!AccountProvider.isLogined()) {
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                    return;
                }
                startActivity(new Intent(getApplicationContext(), ActivityChangePhone.class));
                break;
            case R.id.layout_3://清除缓存
                // A new dialog is built on each click, and its commit callback clears the cache
                // and then refreshes the size label.
                WarnningDialog warnningDialog1 = new WarnningDialog();
                if (warnningDialog1.getDialog() != null && warnningDialog1.getDialog().isShowing())
                    return;
                warnningDialog1.setData("确认清除缓存", "确定",
                        new WarnningDialog.lisn() {
                            @Override
                            public void commit() {
                                // Clearing goes ahead only when ClickUtil.isFastClick returns
                                // true; otherwise a "do not repeat" toast is shown and nothing is
                                // cleared.
                                if(!ClickUtil.isFastClick()){
                                    Toast.makeText(getApplicationContext(), "请勿频繁操作！", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The size is measured again after clearing, so the label shows
                                // what is left rather than a fixed zero.
                                ClearCacheUtil.clearAllCache(getApplicationContext());
                                try {
                                    String dataSize = ClearCacheUtil.getTotalCacheSize(getApplicationContext());
                                    mTvCacheNum.setText(dataSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                warnningDialog1.show(getFragmentManager(), "dlg");
                break;
            case R.id.layout_4://版本更新
                Toast.makeText(getApplicationContext(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_5://意见反馈
                if (!AccountProvider.isLogined()) {
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                    return;
                }
                startActivity(new Intent(getApplicationContext(), ActivityFeedBack.class));
                break;
            // Login data is cleared before the event is posted, so subscribers that check
            // isLogined, this screen included, see the logged-out state.
            case R.id.tv_exit://退出
                AccountProvider.clearLoginInfo();
                EventBus.getDefault().post(new MessageEvent("SUCCESS"));
                mTvExit.setVisibility(View.GONE);
                finish();
                break;
            case R.id.layout_6://使用帮助
                // The help, FAQ, about, privacy and agreement rows each open PublicShowActivity
                // with a "title" extra and an "htmlUrl" extra; these rows need no login.
                Intent helpIntent = new Intent(this, PublicShowActivity.class);
                helpIntent.putExtra("title", "使用帮助");
                helpIntent.putExtra("htmlUrl", "http://203.0.113.10/help");
                startActivity(helpIntent);
                break;
            case R.id.layout_7://常见问题
                Intent faqIntent = new Intent(this, PublicShowActivity.class);
                faqIntent.putExtra("title", "常见问题");
                faqIntent.putExtra("htmlUrl", "http://203.0.113.10/faq");
                startActivity(faqIntent);
                break;
            case R.id.layout_8://修改密码
                if (!AccountProvider.isLogined()) {
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                    return;
                }
                startActivity(new Intent(getApplicationContext(), ActivityChangePassword.class));
                break;
            case R.id.layout_9://关于我们
                Intent aboutIntent = new Intent(this, PublicShowActivity.class);
                aboutIntent.putExtra("title", "关于我们");
                aboutIntent.putExtra("htmlUrl", "http://203.0.113.10/about");
                startActivity(aboutIntent);
                break;
            case R.id.layout_10://隐私政策
                Intent privacyIntent = new Intent(this, PublicShowActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("htmlUrl", "http://203.0.113.10/register");
                startActivity(privacyIntent);
                break;
            case R.id.layout_11://用户协议
                Intent agreementIntent = new Intent(this, PublicShowActivity.class);
                agreementIntent.putExtra("title", "用户服务协议");
                agreementIntent.putExtra("htmlUrl", "http://203.0.113.10/user");
                startActivity(agreementIntent);
                break;
            // Deletion needs a login and a confirmation; only the dialog's commit sends the
            // request.
            case R.id.layout_12://注销账号
                if (!AccountProvider.isLogined()) {
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
                    return;
                }
                WarnningDialog warnningDialog = new WarnningDialog();
                if (warnningDialog.getDialog() != null && warnningDialog.getDialog().isShowing())
                    return;
                warnningDialog.setData("1、易电站将不再为当前号码提供登录、预约充电等相关服务。\n2、注销后，如您后续想继续使用预约充电服务，可以重新注册账号为您提供相关服务", "确定",
                        new WarnningDialog.lisn() {
                            @Override
                            public void commit() {
                                getAccountUnregister();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                warnningDialog.show(getFragmentManager(), "dlg");
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the current account on the server. Nothing is sent when memberToken is null.
     * A failed request shows a "network error" toast.
     */
    private void getAccountUnregister() {
        Log.i(TAG, "getAccountUnregister");
        if (AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.getAccountUnregister(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo info) {
                    Log.i(TAG, "getAccountUnregister, rawJsonResponse : " + rawJsonResponse);
                    // Code "0" means deleted: every activity but MainHomeActivity is closed, the
                    // login is cleared, and the login screen opens.
                    if (info != null && "0".equals(info.getCode())) {
                        clearAllActivityExceptOne(MainHomeActivity.class);
                        //清空登录信息
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);
                    } else if (info != null && "100".equals(info.getCode())) {
                        //清空登录信息
                        AccountProvider.clearLoginInfo();
                        // For code "100" the login is cleared and the login screen opens over the
                        // current stack, which is left as it is, and any message from the server
                        // is shown.
                        Intent intent = new Intent(getApplicationContext(), ActivityLogin.class);
                        startActivity(intent);
                        if (!StringUtils.isEmpty(info.getMsg())) {
                            Toast.makeText(getApplicationContext(), ""+info.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (info != null && !StringUtils.isEmpty(info.getMsg())) {
                        // For any other code only a non-empty server message is shown; a null info
                        // does nothing at all.
                        Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, SuperInfo info) {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs on the main thread whatever thread posted the event; only the "SUCCESS" message is
     * handled, and mTvExit is null-checked in case the event comes before initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event == null || event.getMessage() == null)
            return;
        if (event.getMessage().equals("SUCCESS")) {
            if (mTvExit == null) {
                return;
            }
            if (AccountProvider.isLogined()) {
                mTvExit.setVisibility(View.VISIBLE);
            } else {
                mTvExit.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so a destroyed screen receives no more events.
        EventBus.getDefault().unregister(this);
    }



}
