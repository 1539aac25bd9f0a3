/*
 * Moves the signed-in member's account to a new phone number, verified by an SMS code sent to that
 * new number. getcode checks the input, starts a 60-second CountDownTimer and requests the code.
 * changePhone posts the new number and code through HttpInterface.postChangePhonePwd. On code "0"
 * the new number is saved locally and the push account binding is moved: unBindAccount runs first,
 * then bindAccount. The screen finishes once that chain ends, whatever the outcome of each push
 * call. stopCountDown cancels the countdown on request failure, on any change reply and in
 * onDestroy.
 */
package com.fast.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 客户端用户修改手机号的页面
 * 
 */
public class ActivityChangePhone extends AbsListViewBaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView tv_current_phone;
	private EditText et_new_phone;
	private EditText et_verify_code;
	private TextView tv_getverifycode;
	private CountDownTimer timer;
	private TextView tv_edit_phone;
	/**
	 * Push service obtained in onCreate and used only after a successful change.
	 */
	private CloudPushService mPushService ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		mPushService = PushServiceFactory.getCloudPushService();
		initView();
	}
	
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		tv_current_phone = (TextView) findViewById(R.id.tv_current_phone);
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
		tv_edit_phone = (TextView) findViewById(R.id.tv_edit_phone);
		mIvBack.setOnClickListener(this);
		tv_getverifycode.setOnClickListener(this);
		tv_edit_phone.setOnClickListener(this);

		// The current number is shown only when the stored telephone is non-empty.
		if (!StringUtils.isEmpty(AccountProvider.getCurrentUser().telephone)) {
			tv_current_phone.setText("当前账号：" + AccountProvider.getCurrentUser().telephone);
		}

	}
	
	@Override
	  public void onClick(View view) {
	    switch (view.getId()){
	      case R.id.iv_back:
	        finish();
	        break;
	      case R.id.tv_getverifycode:
	    	  getcode();
	        break;
	      case R.id.tv_edit_phone:
	         changePhone();
	        break;
	    }
	 
	  }
	
	// 修改账号
	private void changePhone() {

		String new_phone = et_new_phone.getText().toString();
		// Only emptiness is checked for both fields; no format check is made here.
		if (StringUtils.isEmpty(new_phone)) {
			Toast.makeText(this, "新手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String verify_code = et_verify_code.getText().toString();
		if (StringUtils.isEmpty(verify_code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		postChangePhonePwd("", new_phone, verify_code);

	}

	// 获取验证码
	private void getcode() {
		// The code goes to the typed number, not the stored one, and empty input returns before
		// the countdown starts.
		if (StringUtils.isEmpty(et_new_phone.getText().toString())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		sendSmsCode(60000, 1000);
		getVerifyCode(et_new_phone.getText().toString());
	}

	public void sendSmsCode(int millisInFuture, final int countDownInterval) {
		timer = new CountDownTimer(millisInFuture, countDownInterval) {

			@Override
			public void onFinish() {
				tv_getverifycode.setClickable(true);
				tv_getverifycode.setText("重新获取");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tv_getverifycode.setClickable(false);
				// Long-by-int division truncates, so 30999 ms left shows "30s".
				tv_getverifycode.setText("重新获取" + " " + millisUntilFinished / countDownInterval + "s");
			}

		};
		timer.start();
	}

	/*
	 * 获取验证码
	 */
	private void getVerifyCode(String telephone) {
		HttpInterface.getVerifyCode(telephone, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final String content, final SuperInfo info) {
				// Code "0" keeps the countdown running; "100" logs out and leaves it running; any
				// other code stops it.
				if (info != null && "0".equals(info.getCode())) {
					// 发送成功，倒计时继续
				} else if (info != null && "100".equals(info.getCode())) {
					// 返回100时清除本地登录信息并跳转登录页
					AccountProvider.clearLoginInfo();
					Intent in = new Intent(getApplicationContext(), ActivityLogin.class);
					startActivity(in);
				} else {
					stopCountDown();
				}
				if (info != null && !StringUtils.isEmpty(info.getMsg()))
					Toast.makeText(getApplicationContext(), info.getMsg() + "", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, final String content,
					final SuperInfo info) {
				stopCountDown();
			}
		});
	}

	private void postChangePhonePwd(String pwd, String telephone, String verifyCode) {
		HttpInterface.postChangePhonePwd(AccountProvider.getCurrentUser().memberToken, pwd, telephone,
				verifyCode, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, final String content, final SuperInfo info) {
						// The countdown is stopped whatever the outcome, before the code is
						// checked.
						stopCountDown();
						if (info != null && "0".equals(info.getCode())) {
							// The field is read again, trimmed, when the reply arrives, while the
							// request sent the untrimmed text; savePhone stores the trimmed value.
							AccountProvider.savePhone(et_new_phone.getText().toString().trim());//更新手机号
							// finish happens inside the push callbacks, so the screen stays open
							// until the push service answers.
							unBindAccount();
						} else if (info != null && "100".equals(info.getCode())) {
							// 返回100时清除本地登录信息并跳转登录页
							AccountProvider.clearLoginInfo();
							// Code "100" clears the login without finishing, so this screen stays
							// beneath the login screen.
							Intent in = new Intent(getApplicationContext(), ActivityLogin.class);
							startActivity(in);
						}
						if (info != null && !StringUtils.isEmpty(info.getMsg()))
							Toast.makeText(getApplicationContext(), info.getMsg() + "", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable error, final String content,
							final SuperInfo info) {
						stopCountDown();
					}
				});
	}

	private void stopCountDown() {
		// Works when no countdown exists, and always restores the button.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		tv_getverifycode.setClickable(true);
		tv_getverifycode.setText("重新获取");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending countdown when the screen goes away, including the finish triggered
		// by the push callbacks.
		stopCountDown();
	}

	private void unBindAccount() {		
        // Unbinding must succeed before bindAccount runs; a failed unbind finishes without binding
        // the new number.
        mPushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            	bindAccount();
            }

            @Override
            public void onFailed(String s, String s1) {
            	finish();
            }
        });
    }
	
	private void bindAccount() {
		// The new number is read from the input, so push messages follow the changed phone.
		String newPhone = et_new_phone.getText().toString().trim();
		// Both outcomes finish the screen, and a failed bind is not shown to the member.
		mPushService.bindAccount(newPhone , new CommonCallback() {
		            @Override
		            public void onSuccess(String s) {
		            	finish();
		            }

		            @Override
		            public void onFailed(String s, String s1) {
		            	finish();
		            }
		        });
    }
	
}
