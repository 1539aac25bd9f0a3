/*
 * Charges the member's wallet through Alipay or WeChat in two steps. First the server creates a
 * charge order for the amount, authenticated by the current user's memberToken; then the client
 * SDK completes the payment. For Alipay the server returns a signed order string, which
 * PayTask.payV2 consumes on a new thread, and the outcome is delivered through PayCallback. For
 * WeChat the returned PayEntity becomes a PayReq sent to the WeChat client, with no callback. In
 * both flows server code 0 means success, code 100 clears the login and opens ActivityLogin, and
 * any other reply only shows its message.
 */
package com.fast.location;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fast.location.http.AbsHttpResponse;
import com.fast.location.http.HttpInterface;
import com.fast.location.model.PayEntity;
import com.fast.location.model.PayEntityDao;
import com.fast.location.model.PayResult;
import com.fast.location.model.StringDao;
import com.fast.location.provider.AccountProvider;
import com.fast.location.ui.ActivityLogin;
import com.fast.location.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class PayUtils {


    /**
     * Does nothing when no memberToken is set. payV2 blocks, so it runs on a newly started Thread,
     * and afterAliPay is invoked on that thread.
     */
    public static void aliPay(final Activity context,int amount,String chargeBody,final PayCallback payCallback){
        if(AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.postWalletAliCharge(amount,chargeBody,AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<StringDao>(StringDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, final StringDao stringDao) {
                    // data is used as the complete order string and passed to payV2 without
                    // changes.
                    if (stringDao != null && "0".equals(stringDao.getCode())) {
                        final String orderInfo = stringDao.getData();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(context);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                PayResult payResult = new PayResult(result);
                                payCallback.afterAliPay(payResult);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (stringDao != null && "100".equals(stringDao.getCode())) {
                        // Code 100 drops the stored login before opening the login screen, then
                        // shows the server's message if there is one.
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(context, ActivityLogin.class);
                        context.startActivity(intent);
                        if (stringDao != null && !StringUtils.isEmpty(stringDao.getMsg()))
                            Toast.makeText(context, "" + stringDao.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (stringDao != null && !StringUtils.isEmpty(stringDao.getMsg()))
                            Toast.makeText(context, stringDao.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, StringDao stringDao) {
                    if (stringDao != null && !StringUtils.isEmpty(stringDao.getMsg()))
                        Toast.makeText(context, stringDao.getMsg(), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }


    /**
     * Uses the same code handling as aliPay, but a success goes straight to weChatPay1 inside the
     * response handler, and nothing reports back to the caller.
     */
    public static void weChatPay(final Activity activity, int amount, String chargeBody) {
        if (AccountProvider.getCurrentUser().memberToken != null) {
            HttpInterface.postWalletCharge(amount,chargeBody, AccountProvider.getCurrentUser().memberToken, new AbsHttpResponse<PayEntityDao>(PayEntityDao.class) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, PayEntityDao payDao) {
                    if (payDao != null && "0".equals(payDao.getCode())) {
                        PayEntity data = payDao.getData();
                        Log.i("TAG","WECHATPAY order ： "+JSON.toJSONString(data));
                        weChatPay1(activity, data);
                    } else if (payDao != null && "100".equals(payDao.getCode())) {
                        AccountProvider.clearLoginInfo();
                        Intent intent = new Intent(activity, ActivityLogin.class);
                        activity.startActivity(intent);
                        if (payDao != null && !StringUtils.isEmpty(payDao.getMsg()))
                            Toast.makeText(activity, "" + payDao.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (payDao != null && !StringUtils.isEmpty(payDao.getMsg()))
                            Toast.makeText(activity, payDao.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, PayEntityDao payDao) {
                    if (payDao != null && !StringUtils.isEmpty(payDao.getMsg()))
                        Toast.makeText(activity, payDao.getMsg(), Toast.LENGTH_SHORT).show();
                }

            });
        }


    }


    /**
     * Returns silently on null data. On success the WeChat client is launched with the order
     * fields from the server.
     */
    public static void weChatPay1(Activity activity, PayEntity data) {
        if (data == null)
            return;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, data.getAppid());
        if (isWXAppInstalledAndSupported(msgApi) == false) {
            Toast.makeText(activity, "未安装微信或微信版本过低，请检查", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        // Fixed to "Sign=WXPay" rather than taken from the server reply.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();

        // 注册到微信
        msgApi.registerApp(data.getAppid());

        msgApi.sendReq(request);

    }

    /**
     * 判断微信客户端是否已安装
     */
    private static boolean isWXAppInstalledAndSupported(IWXAPI msgApi) {
        return msgApi.isWXAppInstalled();
    }


    /**
     * Only the Alipay flow reports back; WeChat results are not delivered through this interface.
     */
    public interface PayCallback{
        void afterAliPay(PayResult result);
    }

}
