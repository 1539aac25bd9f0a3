/*
 * Base screen for the app's activities. Each instance is pushed onto the ActivityManager stack
 * when created and popped on back press, and stack helpers close other screens by class. Each
 * activity has one progress dialog, created lazily, which is shown or closed either directly or
 * through doProgress; doProgress packs the request into a Handler message so the dialog work runs
 * on the handler's thread. The class also checks runtime permissions and offers a dialog that
 * opens the app's system settings page.
 */
package com.fast.location.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fast.charge.R;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.Version;
import com.fast.location.utils.LogUtils;

public class AbsListViewBaseActivity extends FragmentActivity {
    protected ProgressDialog mProgressDialog;
    /**
     * Static, so every activity shares one Version value.
     */
    public static Version sVersion;
    protected static final int MSG_SHOW_OR_CLOSE_PROGRESS_DIALOG = 5002;

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_OR_CLOSE_PROGRESS_DIALOG) {
                showOrCloseProgressBar(msg);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Decodes a doProgress message: arg1 of 1 shows the dialog and any other value dismisses it,
     * arg2 of 1 lets the back key cancel it, and a null obj falls back to the default wait text.
     * Touching outside never cancels. Exceptions from show or dismiss are caught.
     */
    private void showOrCloseProgressBar(android.os.Message msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ChargingPileCommon.getWhiteThemProgressDlg(this);
        }
        if (mProgressDialog != null) {
            if (msg.arg1 == 1) {
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(msg.arg2 == 1);
                if(msg.obj != null) {
                    mProgressDialog.setMessage(msg.obj.toString());
                }else{
                    mProgressDialog.setMessage("请稍候...");
                }
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    LogUtils.e("Progress", "process dlg show failed");
                }
            } else {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }


    private static final int SDK_PAY_FLAG = 5001;

    /**
     * 显示键盘
     * @param et 输入焦点所需要的组件
     */
    public void showInputMethod(EditText et){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Only posts a message, so callers on other threads reach the dialog through the handler. For
     * example, doProgress(true, false, null) shows a dialog with the default text that the back
     * key cannot cancel.
     */
    public void doProgress(boolean isShow, boolean canclekeycode, String info) {
        Message m = handler.obtainMessage(MSG_SHOW_OR_CLOSE_PROGRESS_DIALOG);
        m.arg1 = isShow ? 1 : 0;
        m.arg2 = canclekeycode ? 1 : 0;
        m.obj = info;
        m.sendToTarget();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //保存此Activity到list
        ActivityManager.getScreenManager().pushActivity(this);

        // Looks up R.id.back in whatever content has been set by this point. If the view is
        // absent, no listener is attached.
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbsListViewBaseActivity.this.finish();
                }
            });
        }
    }
    /**
     * Pops this activity from the stack before the default back handling finishes it.
     */
    public  void onBackPressed() {
        //把此Activity从list移除
        ActivityManager.getScreenManager().popActivity(this);

        super.onBackPressed();
    }

    //点击退出到只有当前传递的这个ACTIVITY为止
    public void clearAllActivityExceptOne(Class clss) {
        ActivityManager.getScreenManager().popAllActivityExceptOne(clss);
    }

    /**
     * Same dialog setup as the message path, but it runs on the calling thread and uses message
     * exactly as passed. cancelOutside only controls cancelling with the back key; touching
     * outside stays disabled.
     */
    public void showProgressBar(String message, boolean cancelOutside) {
         if (mProgressDialog == null) {
             mProgressDialog = ChargingPileCommon.getWhiteThemProgressDlg(this);
         }
         if (mProgressDialog != null) {
             mProgressDialog.setCanceledOnTouchOutside(false);
             mProgressDialog.setCancelable(cancelOutside);
             mProgressDialog.setMessage(message);
             try {
                 mProgressDialog.show();
             } catch (Exception e) {
                 LogUtils.e("showProgressBar", "process dlg show failed");
             }
         }
     }

    /**
     * Does nothing when no dialog was ever created, and dismiss failures are only printed.
     */
    public void closeProcessBar(){
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除指定类的ACTIVITY
     */
    public void clearActivity(Class clss) {
        ActivityManager.getScreenManager().popActivityClass(clss);
    }

    /**
     * 检测权限
     */
    public boolean hasPermission(String permission){
        // Below Android M, permissions are granted at install time, so true is returned without
        // checking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int result = checkSelfPermission(permission);
            if(result != PackageManager.PERMISSION_GRANTED){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }

    /**
     * 显示授权弹框
     */
    protected void showGrantDialog(String message){
        // The only button opens this app's details page in system settings, started as a new task.
        new AlertDialog.Builder(this).setTitle("警告")
                .setMessage(message)
                .setPositiveButton("设置",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
