/*
 * Shows a splash screen that, once the user has accepted the agreement, waits one second and then
 * opens MainHomeActivity and closes itself. If the stored agreement flag is not "1", it shows
 * ProtecolDialog first. Accepting stores "1" and starts the same timer; declining finishes the
 * activity and ends the process. The pending Runnable is held in handlerTickTock and cancelled by
 * stopShowSplash. Both startShowSplash and onDestroy call stopShowSplash, so a closed screen does
 * not launch the home screen.
 */
package com.fast.location.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fast.charge.R;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.newVersion.MainHomeActivity;
import com.fast.location.utils.StringUtils;
import com.fast.location.widget.ProtecolDialog;

public class ActivitySplash extends Activity {
	private static String TAG = "<charging>ActivitySplash";
	private Handler handlerTickTock;
	private Runnable runnableTickTock;
	/**
	 * Delay in milliseconds before the home screen opens.
	 */
	private int INTERVAL_TIME = 1000;
	/**
	 * Value saved through AccountProvider once the agreement is accepted; initView compares the
	 * stored flag against it.
	 */
	private String FIRST_TIME = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();
	}

	private void initView() {
		if (StringUtils.isEqual(AccountProvider.getIsFirstAgree(), FIRST_TIME)) {
			startShowSplash();
		} else {
			showAggrement();
		}
	}

	private void showAggrement() {
		ProtecolDialog dialog = new ProtecolDialog();
		if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
			dialog.setData(this, "用户协议及隐私政策", "我们非常重视隐私和个人信息保护，请您先认真阅读《用户服务协议》和《隐私政策》的全部条款，接收全部条款后再开始使用我们的服务。", "同意", "不同意", new ProtecolDialog.lisn() {
				@Override
				public void commit() {
					AccountProvider.saveIsFirstAgree(FIRST_TIME);
					startShowSplash();
				}

				@Override
				public void cancel() {
					finish();
					System.exit(0);
				}
			});
			dialog.show(getFragmentManager(), "dlg");
		}
	}

	private void startShowSplash() {
		Log.i(TAG, "startPollConnectStatus");
		// Cancels any earlier pending launch first, so a repeated call does not queue two
		// home-screen launches.
		stopShowSplash();

		handlerTickTock = new Handler();
		runnableTickTock = new Runnable() {
			// 延时结束后进入主页
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainHomeActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the home screen
				// does not return here.
				finish();
			}
		};
		handlerTickTock.postDelayed(runnableTickTock, INTERVAL_TIME);
	}

	private void stopShowSplash() {
		Log.i(TAG, "stopPollConnectStatus");
		if (null != handlerTickTock && null != runnableTickTock) {
			handlerTickTock.removeCallbacks(runnableTickTock);
			handlerTickTock = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopShowSplash();
	}
}
