/*
 * Login screen that takes a phone number plus either an SMS verification code or a password,
 * chosen by the passwordType flag that the login-type text toggles. login checks the inputs, then
 * getLogin sends them to the server; on code "0" the user is saved through AccountProvider and the
 * phone number is bound to the push service, after which a "SUCCESS" MessageEvent is posted and
 * the screen closes. getcode starts a 60-second countdown on the get-code text and requests an SMS
 * code. The countdown is stopped by a failed code request, a mode switch, any login reply or
 * destruction. Any earlier push binding is released on creation.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fast.charge.R;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.MessageEvent;
import com.fast.location.model.SuperInfo;
import com.fast.location.model.UserInfo;
import com.fast.location.model.UserInfoDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.PublicShowActivity;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

public class ActivityLogin extends AbsListViewBaseActivity implements View.OnClickListener{
	private EditText mAccountEt;
	/**
	 * mPasswordEt holds the verification code, sent as the code argument; mEtPwd holds the
	 * password, sent as the paw argument.
	 */
	private EditText mPasswordEt,mEtPwd;
	private Button mLoginBtn;
	private View mRegisterView;
	private View mForgetPwdView;
	private CloudPushService mPushService;
    private static final int MSG_LOGIN_RESULT = 10001;
	private static final int MSG_VERIFY_CODE = 10002;
	/**
	 * false, the default, means verification-code mode; true means password mode.
	 */
	private boolean passwordType;
	private CheckBox mCheckbox;
	private TextView mTvRegistrationAgreement,mTvGetcode,mTvLoginType;
	/**
	 * Holds the code input and the get-code text, and is hidden in password mode.
	 */
	private RelativeLayout rl_verify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		// Must be assigned before unBindAccount, which calls mPushService.
		mPushService = PushServiceFactory.getCloudPushService();
		unBindAccount();
		initView();
	}
	
	private void initView(){
		mAccountEt = (EditText) findViewById(R.id.account_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		rl_verify = (RelativeLayout) findViewById(R.id.rl_verify);
		mEtPwd = (EditText) findViewById(R.id.et_pwd);
		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		mTvLoginType = (TextView) findViewById(R.id.tv_login_type);

		mCheckbox = (CheckBox) findViewById(R.id.checkbox);
		mTvRegistrationAgreement = (TextView) findViewById(R.id.tv_registration_agreement);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mForgetPwdView = findViewById(R.id.forget_pwd);
		mRegisterView = findViewById(R.id.register);

		mTvRegistrationAgreement.setOnClickListener(this);
		mTvGetcode.setOnClickListener(this);
		mTvLoginType.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mForgetPwdView.setOnClickListener(this);
		mRegisterView.setOnClickListener(this);
	}
	
	/**
	 * Checks run in this order: phone, then the field of the current mode, then the agreement
	 * checkbox, then the network; the first failure shows a toast and returns without a request.
	 */
	private void login(){
		if (StringUtils.isEmpty(mAccountEt.getText().toString())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (passwordType) {//密码登陆
			if (StringUtils.isEmpty(mEtPwd.getText().toString())) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}else {//验证码登陆
			if (StringUtils.isEmpty(mPasswordEt.getText().toString())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (!mCheckbox.isChecked()) {
			Toast.makeText(this, "请确认已阅读《隐私政策》后在提交", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ChargingPileCommon.isNetworkAvailable(this)) {
			Toast.makeText(this, "Network is unavailable\uFF01Please check it.", Toast.LENGTH_SHORT).show();
			return;
		}
		// This progress indicator is closed by closeProcessBar in both getLogin callbacks.
		showProgressBar("登录中...", false);
		// Only the field of the active mode is sent and the other is passed as "", e.g. code mode
		// sends (phone, code, "").
		if (passwordType) {//密码登陆
			getLogin(mAccountEt.getText().toString(),"",mEtPwd.getText().toString());
		} else {//验证码登陆
			getLogin(mAccountEt.getText().toString(),mPasswordEt.getText().toString(),"");
		}
		
	}
	
	@Override
    public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_registration_agreement://隐私政策
			intent = new Intent(this,PublicShowActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("htmlUrl", "http://203.0.113.10/register");
			startActivity(intent);
			break;
		case R.id.tv_getcode://获取验证码
			getcode();
			break;
        case R.id.tv_login_type:
            // Both fields are cleared on every switch, so text typed in one mode is never
            // submitted in the other. The label shows the mode the user would switch to.
            passwordType = !passwordType;
            if (passwordType) {
                mEtPwd.setVisibility(View.VISIBLE);
                rl_verify.setVisibility(View.GONE);
                mTvLoginType.setText("验证码登录");
				mEtPwd.setText("");
				mPasswordEt.setText("");
			}else{
				mEtPwd.setVisibility(View.GONE);
				rl_verify.setVisibility(View.VISIBLE);
				mTvLoginType.setText("密码登录");
				mPasswordEt.setText("");
				mEtPwd.setText("");
			}
			// Resets the get-code text in case a countdown from code mode is still running while
			// its row is hidden.
			stopCountDown();
			closeProcessBar();
            break;
        case R.id.login_btn:
        	login();
            break;
        case R.id.forget_pwd://忘记密码
        	intent = new Intent(ActivityLogin.this,ActivityRegister.class);
			// pwd_model 1 with request 2 means password recovery; register uses pwd_model 0 with
			// request 1, and onActivityResult tells them apart by these request codes.
			intent.putExtra("pwd_model",1);
        	startActivityForResult(intent, 2);
            break;

        case R.id.register://注册
        	intent = new Intent(ActivityLogin.this,ActivityRegister.class);
			intent.putExtra("pwd_model",0);
        	startActivityForResult(intent, 1);
            break;

        default:
            break;
        }
	}
	
	/**
	 * Requires a phone number. The countdown starts before the request, so the text is disabled
	 * from the first tick; getVerifyCode stops it again if the request fails.
	 */
	private void getcode(){
		if (StringUtils.isEmpty(mAccountEt.getText().toString())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// 60*1000 ms total with 1000 ms ticks gives a countdown from about 60 s to 0.
		sendSmsCode(60*1000, 1000);
		 getVerifyCode(mAccountEt.getText().toString());
	}
	
	
	/**
	 * Both callbacks stop the countdown and close the progress indicator first. A reply other than
	 * code "0" only shows its message, if any, and the screen stays open.
	 */
	private void getLogin(String username,String code,String paw){
        HttpInterface.getLogin(username, code, paw,new AbsHttpResponse<UserInfoDao>(UserInfoDao.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,UserInfoDao response) {
                stopCountDown();
                closeProcessBar();
                if(response!=null && "0".equals(response.getCode())){
					if (response.getData() != null) {
						UserInfo userInfo = response.getData();
						// loginFlag is set to "1" before the account is saved.
						userInfo.loginFlag = "1";
						AccountProvider.saveAccount(userInfo);
						
					}
                    // 推送绑定
                    mPushService.bindAccount(mAccountEt.getText().toString(), new CommonCallback() {
                        @Override
                        public void onSuccess(String response) {
							EventBus.getDefault().post(new MessageEvent("SUCCESS"));
                            ActivityLogin.this.finish();
                        }
                        @Override
                        public void onFailed(String code, String message) {
							EventBus.getDefault().post(new MessageEvent("SUCCESS"));
                            ActivityLogin.this.finish();
                        }
                    });
                }else if(response!=null && !StringUtils.isEmpty(response.getMsg())) {
                    Toast.makeText(getApplicationContext(), ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, UserInfoDao response) {
				stopCountDown();
				closeProcessBar();
            }
        });
    }
	
	/**
	 * Code "0" leaves the countdown running. Any other reply, or a network failure, stops it so
	 * the user can ask again at once; a server message is toasted in both reply cases.
	 */
	private void getVerifyCode(String username){
        HttpInterface.getVerifyCode(username,new AbsHttpResponse<SuperInfo>(SuperInfo.class) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,SuperInfo response) {
                if(response!=null && "0".equals(response.getCode())){
                }else{
					stopCountDown();
				}
                if(response!=null && !StringUtils.isEmpty(response.getMsg())) {
                    Toast.makeText(getApplicationContext(), ""+response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, SuperInfo response) {
				stopCountDown();
            }
        });
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result_code is read only for RESULT_OK; it defaults to -1 when absent, and only 0 closes
		// this screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {//注册成功
				int result_code = data.getIntExtra("result_code", -1);
				if (result_code == 0) {
					finish();
				}

			}else if(requestCode == 2){//找回密码成功
				int result_code = data.getIntExtra("result_code", -1);
				if (result_code == 0) {
					finish();
				}
			}
		}

	}

	private CountDownTimer timer;
	/**
	 * Each call replaces the timer field. onTick shows whole seconds left by dividing by Interval,
	 * e.g. 59000/1000 gives "59s", and keeps the text unclickable until onFinish restores it.
	 */
	public void sendSmsCode(int futrueTime, int Interval) {
		timer = new CountDownTimer(futrueTime, Interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTvGetcode.setClickable(false);
				mTvGetcode.setText("重新获取 "+millisUntilFinished/Interval + "s");
			}
			@Override
			public void onFinish() {
				mTvGetcode.setClickable(true);
				mTvGetcode.setText("重新获取");
			}
		};
		timer.start();
	}
	
	/**
	 * Works when no timer exists. It always restores the clickable "get again" text, even if the
	 * countdown had already ended.
	 */
	private void stopCountDown(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mTvGetcode.setClickable(true);
		mTvGetcode.setText("重新获取");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so it does not keep updating this view after the screen is gone.
		stopCountDown();
	}
	
	
	/**
	 * 解除推送账号绑定
	 */
	private void unBindAccount() {
		// Both callbacks are empty, so the unbind result is ignored and login proceeds either way.
		mPushService.unbindAccount(new CommonCallback() {

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFailed(String code, String message) {
			}

		});
	}
}
