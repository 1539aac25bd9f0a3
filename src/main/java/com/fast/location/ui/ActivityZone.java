/*
 * Keeps a member profile form in step with the server. Every onResume calls getUserInfo, which
 * copies the eight returned fields into the text boxes. The save button calls saveUserInfo, which
 * sends the trimmed text of the same boxes back. Both requests carry the memberToken of
 * AccountProvider's current user, and any reply whose code is not "0" goes through handleError. A
 * successful save also writes the new nickname into the stored account and posts a "USERINFO"
 * MessageEvent on the default EventBus.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.model.UserInfoDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * 个人信息: the member's profile form, loaded from the server each time the screen shows and
 * saved with postUserInfo; rows lead to the account (avatar, nickname, password), the charging
 * records and the messages. Started with int "where": 0 (the drawer's avatar) opens the account
 * screen at once, 1 shows the form.
 */
public class ActivityZone extends AbsListViewBaseActivity implements View.OnClickListener {
    /**
     * Filled by getUserInfo and read back by saveUserInfo; the order of the boxes matches the
     * order of the arguments postUserInfo takes after the token.
     */
    private EditText mEtNickname, mEtRealName, mEtSex, mEtBirthday, mEtCarBrand, mEtCarNo, mEtVinNo, mEtProductDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mEtRealName = (EditText) findViewById(R.id.et_real_name);
        mEtSex = (EditText) findViewById(R.id.et_sex);
        mEtBirthday = (EditText) findViewById(R.id.et_birthday);
        mEtCarBrand = (EditText) findViewById(R.id.et_car_brand);
        mEtCarNo = (EditText) findViewById(R.id.et_car_no);
        mEtVinNo = (EditText) findViewById(R.id.et_vin_no);
        mEtProductDate = (EditText) findViewById(R.id.et_product_date);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_account).setOnClickListener(this);
        findViewById(R.id.ll_order).setOnClickListener(this);
        findViewById(R.id.ll_message).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        // A missing extra reads as 1, so only an explicit 0 jumps ahead; this screen is not
        // finished, so backing out of the account screen lands on the form.
        if (getIntent().getIntExtra("where", 1) == 0) {
            startActivity(new Intent(getApplicationContext(), ActivityAccountInfo.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the form each time the member comes
        // back from a screen opened here, and it also overwrites any unsaved edits with the
        // server's values.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_account:
                startActivity(new Intent(getApplicationContext(), ActivityAccountInfo.class));
                break;
            case R.id.ll_order:
                startActivity(new Intent(getApplicationContext(), ActivityOrderList.class));
                break;
            case R.id.ll_message:
                startActivity(new Intent(getApplicationContext(), ActivityMessageList.class));
                break;
            case R.id.tv_save:
                saveUserInfo();
                break;
        }
    }

    private void getUserInfo() {
        HttpInterface.getUserInfo(AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<UserInfoDao>(UserInfoDao.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserInfoDao dao) {
                // Only code "0" with data fills the form; a null dao, another code or missing data
                // all go to handleError, which ignores null.
                if (dao != null && "0".equals(dao.getCode()) && dao.getData() != null) {
                    UserInfo info = dao.getData();
                    mEtNickname.setText(info.nickName);
                    mEtRealName.setText(info.realName);
                    mEtSex.setText(info.sex);
                    mEtBirthday.setText(info.birthday);
                    mEtCarBrand.setText(info.carBrand);
                    mEtCarNo.setText(info.carNo);
                    mEtVinNo.setText(info.vinNo);
                    mEtProductDate.setText(info.productDate);
                } else {
                    handleError(dao);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserInfoDao dao) {
                // A failed request leaves the boxes as they were and only shows the notice.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveUserInfo() {
        // Captured as final so the success callback writes exactly the nickname that was sent,
        // even if the box is edited before the reply arrives.
        final String nickName = mEtNickname.getText().toString().trim();
        // Both callbacks close this bar before doing anything else, so it comes down after a reply
        // or a failure alike.
        showProgressBar("保存中...", true);
        HttpInterface.postUserInfo(AccountProvider.getCurrentUser().memberToken, nickName, text(mEtRealName), text(mEtSex),
                text(mEtBirthday), text(mEtCarBrand), text(mEtCarNo), text(mEtVinNo), text(mEtProductDate),
                new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SuperInfo info) {
                        closeProcessBar();
                        if (info != null && "0".equals(info.getCode())) {
                            // Only the nickname is mirrored into the stored account; the other
                            // fields live on the server and come back through the next
                            // getUserInfo.
                            UserInfo user = AccountProvider.getCurrentUser();
                            user.nickName = nickName;
                            AccountProvider.saveAccount(user);
                            EventBus.getDefault().post(new MessageEvent("USERINFO"));
                            // The server's message wins; an empty one falls back to "保存成功".
                            Toast.makeText(getApplicationContext(), StringUtils.isEmpty(info.getMsg()) ? "保存成功" : info.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            handleError(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SuperInfo info) {
                        closeProcessBar();
                        Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Trims the box's text, so "  A1 " is sent as "A1" and a box of spaces as an empty string.
     */
    private static String text(EditText et) {
        return et.getText().toString().trim();
    }

    /** "100": the login has expired, so it is cleared and the login screen opens; the message is shown either way. */
    private void handleError(SuperInfo info) {
        if (info == null) {
            return;
        }
        // Code "100" clears the stored login and swaps this screen for the login screen; finish()
        // takes the form off the stack so backing out of login does not return to it.
        if ("100".equals(info.getCode())) {
            AccountProvider.clearLoginInfo();
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));
            finish();
        }
        // Runs for every non-null reply, "100" included, so the server's message still shows after
        // the login screen opens.
        if (!StringUtils.isEmpty(info.getMsg())) {
            Toast.makeText(getApplicationContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
