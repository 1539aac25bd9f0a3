/*
 * Lets the signed-in member set a new password, confirmed with an SMS code sent to the stored
 * phone number. Tapping the code button starts a 60-second CountDownTimer that disables the
 * button, and the code is requested right away. stopCountDown cancels the countdown when the code
 * request fails, when the change request returns and in onDestroy. changePwd checks the inputs
 * locally before posting the member token, the new password, the phone number and the code. Server
 * code "0" finishes the screen, "100" clears the login and opens the login screen, and any
 * non-empty server message is toasted.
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

import com.fast.charge.R;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.SuperInfo;
import com.fast.location.provider.AccountProvider;
import com.fast.location.utils.StringUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 客户端用户修改密码页面
 * 
 */
public class ActivityChangePassword extends AbsListViewBaseActivity implements View.OnClickListener {

	private ImageView mIvBack;
	private TextView tv_pwd_current_phone;
	private EditText et_new_pwd;
	private EditText et_new_pwd_confirm;
	private EditText et_pwd_verify_code;
	private TextView tv_getverifycode;
	/**
	 * Countdown shared by sendSmsCode and stopCountDown; stopCountDown sets it back to null.
	 */
	private CountDownTimer timer;
	private TextView tv_edit_pwd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		tv_pwd_current_phone = (TextView) findViewById(R.id.tv_pwd_current_phone);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_confirm = (EditText) findViewById(R.id.et_new_pwd_confirm);
		et_pwd_verify_code = (EditText) findViewById(R.id.et_pwd_verify_code);
		tv_getverifycode = (TextView) findViewById(R.id.tv_getverifycode);
		tv_edit_pwd = (TextView) findViewById(R.id.tv_edit_pwd);
		mIvBack.setOnClickListener(this);
		tv_getverifycode.setOnClickListener(this);
		tv_edit_pwd.setOnClickListener(this);
		// The current number is shown only when the stored telephone is non-empty; otherwise the
		// layout's text stays.
		if (!StringUtils.isEmpty(AccountProvider.getCurrentUser().telephone)) {
            tv_pwd_current_phone.setText("当前账号：" + AccountProvider.getCurrentUser().telephone);
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_getverifycode:
			getcode();
			break;
		case R.id.tv_edit_pwd:
			changePwd();
			break;
		}

	}

	// 获取密码验证码
	private void getcode() {

		// The countdown starts before the request, so the button is disabled at once; the code
		// always goes to the stored telephone, never to typed input.
		sendSmsCode(60000, 1000);
		getVerifyCode(AccountProvider.getCurrentUser().telephone);
	}

	// 修改密码

	private void changePwd() {

		String new_pwd = et_new_pwd.getText().toString();
		// The checks run in order and stop at the first failure: empty, shorter than 6,
		// confirmation empty or short, mismatch, empty code. For example, "abc12" stops at the
		// length check.
		if (StringUtils.isEmpty(new_pwd)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (new_pwd.length() < 6) {
			Toast.makeText(this, "请输入长度6-20位的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		String new_pwd_confirm = et_new_pwd_confirm.getText().toString();
		if (StringUtils.isEmpty(new_pwd_confirm)) {
			Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (new_pwd_confirm.length() < 6) {
			Toast.makeText(this, "请输入长度6-20位的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// equals compares the exact text, so a trailing space makes the two entries differ.
		if (!new_pwd.equals(new_pwd_confirm)) {
			Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
			return;
		}
		String verify_code = et_pwd_verify_code.getText().toString();
		if (StringUtils.isEmpty(verify_code)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		postChangePhonePwd(new_pwd, AccountProvider.getCurrentUser().telephone, verify_code);
	}

	public void sendSmsCode(int millisInFuture, final int countDownInterval) {
		// Each tick keeps the button disabled and shows the seconds left; onFinish re-enables it
		// after the full 60 seconds.
		timer = new CountDownTimer(millisInFuture, countDownInterval) {

			@Override
			public void onFinish() {
				tv_getverifycode.setClickable(true);
				tv_getverifycode.setText("重新获取");
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tv_getverifycode.setClickable(false);
				// Long-by-int division truncates, so 58400 ms left over a 1000 ms interval shows
				// "58s".
				tv_getverifycode.setText("重新获取" + " " + millisUntilFinished / countDownInterval + "s");
			}

		};
		timer.start();
	}

	/*
	 * 获取修改密码是需要发送验证码
	 */
	private void getVerifyCode(String telephone) {
		HttpInterface.getVerifyCode(telephone, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final String content, final SuperInfo info) {
				// Code "0" keeps the countdown running; "100" logs out and leaves it running; any
				// other code stops it so the member can ask again.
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

	/*
	 * 发送修改密码的请求
	 */
	private void postChangePhonePwd(String pwd, String telephone, String verifyCode) {
		HttpInterface.postChangePhonePwd(AccountProvider.getCurrentUser().memberToken, pwd, telephone,
				verifyCode, new AbsHttpResponse<SuperInfo>(SuperInfo.class) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, final String content, final SuperInfo info) {
						// The countdown is stopped whatever the outcome, before the code is
						// checked.
						stopCountDown();
						if (info != null && "0".equals(info.getCode())) {
							finish();
						} else if (info != null && "100".equals(info.getCode())) {
							// 返回100时清除本地登录信息并跳转登录页
							AccountProvider.clearLoginInfo();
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
		// Works when no countdown exists, and always restores the button's text and clickability.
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
		// Cancelling here stops onTick from writing to views after the activity is destroyed.
		stopCountDown();
	}

}
