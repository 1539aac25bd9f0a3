/*
 * Runs one form for three account flows chosen by the "pwd_model" Intent extra: 0 registers a new
 * account, 1 resets a forgotten password, and 2 changes an existing one. onCreate reads the mode
 * once and sets the hint and protocol link to match. A click on the confirm button or the code
 * link checks the fields, then runs the request on the application's limitedTaskExecutor. The
 * worker posts its ReqResult to mUIHander, which shows the outcome on the main thread. A sent code
 * starts the TimeCount countdown, which locks the code link until the countdown ends.
 */
package com.fast.location.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fast.charge.R;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.UserHttp;
import com.fast.location.model.ReqResult;
import com.fast.location.utils.LogUtils;
import com.fast.location.utils.StringUtils;

public class ActivityRegister extends AbsListViewBaseActivity implements View.OnClickListener{

    private static final String TAG = "ActivityRegister";

    /**
     * What codes for mUIHander; each tells the handler which request the ReqResult in msg.obj
     * answers.
     */
    private static final int MSG_REGISTER_RESULT = 10001;
    private static final int MSG_RESET_PWD_RESULT = 10002;
    private static final int MSG_SEND_CODE_RESULT = 10003;

    private EditText mAccountEt; //账号
    private EditText mPasswordEt; //密码
    private EditText mVerifyCodeEt;
    private Button mRegisterBtn;
    private TextView mGetVerifyCodeTv; //发送验证码
    private View mShowProtocolView; //查看协议
    private TimeCount mTime;  // 验证码计时器

    //0: 注册    1：忘记密码修改  2:修改原有密码
    private int model = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);

        mAccountEt = (EditText) findViewById(R.id.account_et);
        mPasswordEt =  (EditText) findViewById(R.id.password_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.verify_et);
        mRegisterBtn = (Button) findViewById(R.id.confirm_btn);
        mGetVerifyCodeTv = (TextView) findViewById(R.id.verify_code_get);
        mShowProtocolView = (View) findViewById(R.id.show_protocol);
        // Read once here; later reads of model by worker threads see this value, which no code
        // below changes.
        model = getIntent().getIntExtra("pwd_model", 0);

        // Only registration shows the protocol link; both password modes hide it and differ only
        // in the password hint.
        if(model == 0){
            mShowProtocolView.setVisibility(View.VISIBLE);
            mPasswordEt.setHint(getResources().getString(R.string.password));
        }else{
            mShowProtocolView.setVisibility(View.GONE);
            if(model == 1){
                mPasswordEt.setHint(getResources().getString(R.string.reset_pwd));
            }else{
                mPasswordEt.setHint(getResources().getString(R.string.modify_pwd));
            }
        }

        mGetVerifyCodeTv.setOnClickListener(this);
        mShowProtocolView.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        // Counts down 100000 ms in 1000 ms steps, so the code link stays locked for about 100
        // seconds after each code that is sent.
        mTime = new TimeCount(100000,1000);//构造CountDownTimer对象
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every case below runs there, where views and Toast may be touched.
     */
    private Handler mUIHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_REGISTER_RESULT: //注册
                    closeProcessBar();
                    // A null msg.obj also fails instanceof, so a worker that got no result lands
                    // here and is only logged; no toast appears.
                    if (!(msg.obj instanceof ReqResult)) {
                        LogUtils.e(TAG, "Register result is bad!");
                        break;
                    }
                    ReqResult mReqResult = (ReqResult) msg.obj;
                    // The server reports success only as code "0"; any other code shows the
                    // server's message and keeps the form open.
                    if(mReqResult == null || !StringUtils.isEqual(mReqResult.code, "0")){
                        Toast.makeText(ActivityRegister.this, "Register Failed: " + (mReqResult != null ? mReqResult.message : "null"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The caller receives RESULT_OK with result_code 0 and this screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("result_code", 0);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case MSG_RESET_PWD_RESULT: //重置密码
                    closeProcessBar();
                    if (!(msg.obj instanceof ReqResult)) {
                        LogUtils.e(TAG, "Rest password result is bad!");
                        closeProcessBar();
                        break;
                    }
                    ReqResult mReqResult2 = (ReqResult) msg.obj;
                    if(mReqResult2 == null || !StringUtils.isEqual(mReqResult2.code, "0")){
                        Toast.makeText(ActivityRegister.this, "Reset password failed: " + (mReqResult2 != null ? mReqResult2.message : "null"), Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent1 = new Intent();
                        intent1.putExtra("result_code", 0);
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                    }
                    closeProcessBar();
                    break;
                // No progress bar is shown for a code request, so this case has nothing to close.
                case MSG_SEND_CODE_RESULT:
                    if (!(msg.obj instanceof ReqResult)) {
                        LogUtils.e(TAG, "Send code result is bad!");
                        break;
                    }
                    ReqResult mReqResult3 = (ReqResult) msg.obj;
                    if(mReqResult3 == null || !StringUtils.isEqual(mReqResult3.code, "0")){
                        Toast.makeText(ActivityRegister.this, "Get verify code failed: " + (mReqResult3 != null ? mReqResult3.message : "null"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // start() begins the countdown again, and onTick then disables the code link
                    // until onFinish enables it.
                    if(mTime == null){
                        mTime = new TimeCount(60000,1000);//构造CountDownTimer对象
                    }
                    mTime.start();

                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order: account, password present, password format, code, network. The
     * first failure shows a toast, marks the field with an error where one applies, and returns
     * before any request is made.
     */
    private void confirmClicked(){
        final String userName = mAccountEt.getText().toString();
        if(StringUtils.isEmpty(userName)){
            Toast.makeText(this, "账号名不能为空", Toast.LENGTH_SHORT).show();
            mAccountEt.setError(Html.fromHtml("<font color='black'>账号名不能为空</font>"));
            return;
        }

        final String pwd = mPasswordEt.getText().toString();
        if(StringUtils.isEmpty(pwd)){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            mPasswordEt.setError(Html.fromHtml("<font color='black'>密码不能为空</font>"));
            return;
        }
        // The rule lives in ChargingPileCommon.validPwd; the toast text only states it.
        if(!ChargingPileCommon.validPwd(pwd)){
            Toast.makeText(this, "密码至少6位，且包含特殊字符", Toast.LENGTH_SHORT).show();
            mPasswordEt.setError(Html.fromHtml("<font color='black'>密码至少6位，且包含特殊字符</font>"));
            return;
        }

        final String verifyCode = mVerifyCodeEt.getText().toString();
        if(StringUtils.isEmpty(verifyCode)){
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            mVerifyCodeEt.setError(Html.fromHtml("<font color='black'>验证码不能为空</font>"));
            return;
        }

        if (! ChargingPileCommon.isNetworkAvailable(this)) {
            Toast.makeText(this, "Network is unavailable！Please check it.", Toast.LENGTH_SHORT).show();
            return;
        }

        // model 0 registers, 1 and 2 share the reset call; any other value passes every check but
        // starts no request and shows no progress bar.
        if(model == 0){//注册
            showProgressBar("注册中...", false);
            LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The blocking HTTP call runs on the executor thread; its result, null
                    // included, goes back through mUIHander and never touches views here.
                    ReqResult mReqResult = UserHttp.getInstance().register(userName, pwd, verifyCode);
                    Message mMessage = mUIHander.obtainMessage(MSG_REGISTER_RESULT);
                    mMessage.obj = mReqResult;
                    mMessage.sendToTarget();
                }
            });
        }else if(model == 2 || model == 1){ //修改密码或重置密码
            showProgressBar("修改中...", false);
            LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ReqResult mReqResult = UserHttp.getInstance().resetPwd(userName, pwd, verifyCode);
                    Message mMessage = mUIHander.obtainMessage(MSG_RESET_PWD_RESULT);
                    mMessage.obj = mReqResult;
                    mMessage.sendToTarget();
                }
            });
        }
    }

    /**
     * Needs only the account and network; the password and code fields are not read.
     */
    private void getVerifyCode(){
        final String userName = mAccountEt.getText().toString();
        if(StringUtils.isEmpty(userName)){
            Toast.makeText(this, "账号名不能为空", Toast.LENGTH_SHORT).show();
            mAccountEt.setError(Html.fromHtml("<font color='black'>账号名不能为空</font>"));
            return;
        }
        if (! ChargingPileCommon.isNetworkAvailable(this)) {
            Toast.makeText(this, "Network is unavailable！Please check it.", Toast.LENGTH_SHORT).show();
            return;
        }
        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The server code type depends only on whether this is registration (1) or any
                // password mode (3), so modes 1 and 2 both request type 3.
                int type = 1;//1注册 3忘记密码
                if(model != 0){
                    type = 3;
                }
                ReqResult mReqResult = UserHttp.getInstance().sendCode(userName, type);
                Message mMessage = mUIHander.obtainMessage(MSG_SEND_CODE_RESULT);
                mMessage.obj = mReqResult;
                mMessage.sendToTarget();
            }
        });
    }


    /* 定义一个倒计时的内部类 */
    protected class TimeCount extends CountDownTimer {
        /**
         * Each tick updates mGetVerifyCodeTv from the main thread that started the timer, so its
         * callbacks may touch views.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            if(mGetVerifyCodeTv != null){
                mGetVerifyCodeTv.setEnabled(true);
                mGetVerifyCodeTv.setText("发送验证码");
            }
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            if(mGetVerifyCodeTv != null){
                mGetVerifyCodeTv.setEnabled(false);
                // Whole seconds are left after integer division: with 99500 ms left, the link
                // reads "重新发送(99)".
                mGetVerifyCodeTv.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The protocol link is wired in onCreate but its click does nothing here.
        switch (v.getId()){
            case R.id.confirm_btn:
                confirmClicked();
                break;
            case R.id.verify_code_get:
                getVerifyCode();
                break;
            case R.id.show_protocol:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running resend countdown ends with the screen.
        mTime.cancel();
    }
}
