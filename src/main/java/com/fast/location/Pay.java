/*
 * Starts three payment flows for charge orders and reports their outcomes through PayCallback.
 * aliPay builds an order string with AplipayUtils and has the server sign it through OrderHttp. It
 * then appends the URL-encoded signature and sign type and hands the string to the Alipay PayTask.
 * cardPay and wechatPay1 extend the JSON body from ChargingPileCommon.getCommonBodyJs, post it to
 * fixed server URLs, and turn the reply into a ReqResult through processResultCommonError.
 * weChatPay2 copies prepay fields into a PayReq for the WeChat client. Network and payment work
 * runs on the application's limitedTaskExecutor, so most callbacks arrive on that worker thread.
 */
package com.fast.location;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fast.location.common.ChargingPileCommon;
import com.fast.location.demo.LocationApplication;
import com.fast.location.http.OrderHttp;
import com.fast.location.model.AliPayResult;
import com.fast.location.model.ChargeOrder;
import com.fast.location.model.PrePayWeChatEntity;
import com.fast.location.model.ReqResult;
import com.fast.location.model.SignOrder;
import com.fast.location.utils.AplipayUtils;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.LogUtils;
import com.fast.location.utils.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {
    private static final String SERVER_WECHAT_PAY_URL = "http://203.0.113.10:8085/service/wechat/apppay/createOrder";
    private static final String SERVER_CARD_PAY_URL = "http://203.0.113.10:8085/service/app/order/card/pay";


    /**
     * Everything runs on limitedTaskExecutor because both the signing request and PayTask.payV2
     * block. The codes 1000 (no signed order) and 1001 (empty signature) are produced here, not by
     * the Alipay SDK.
     */
    public static void aliPay(final Activity context, String chargeBody, ChargeOrder order, final PayCallback payCallback){
        final String orderDescription = chargeBody;
        final ChargeOrder orderAli = order;
        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 根据订单信息开始进行签名在服务器进行签名
                String orderInfo = AplipayUtils.getOrderInfo(orderDescription, orderAli.getOrderCode(), AplipayUtils.getOrderDescription(orderAli), String.valueOf(orderAli.getChargeFee()/100.0));
                OrderHttp orderHttp=OrderHttp.getInstance();
                SignOrder order=orderHttp.signOrder(orderInfo,null);
                if (order == null) {
                    LogUtils.e("Alipay", "签名失败");
                    AliPayResult result = new AliPayResult("1000", "签名失败", "");
                    payCallback.afterAliPay(result);
                    return;
                }
                String sign = null;
                try {
                    // If encoding throws, sign stays null and the emptiness check below reports
                    // code 1001.
                    sign = URLEncoder.encode(order.getSignedValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (StringUtils.isEmpty(sign)) {
                    LogUtils.e("Alipay", "签名值无效");
                    AliPayResult result = new AliPayResult("1001", "签名值无效", "");
                    payCallback.afterAliPay(result);
                    return;
                }

                // 完整的符合支付宝参数规范的订单信息
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AplipayUtils.getSignType(order.getSignType());
                Map<String, String> payResult = new PayTask(context).payV2(payInfo, true);
                // 第二个参数是提示给用户的文字：支付宝的result为空时用memo
                String result = payResult.get("result");
                // resultStatus is passed through unchanged. When result is empty, memo fills both
                // text fields.
                payCallback.afterAliPay(new AliPayResult(payResult.get("resultStatus"),
                        StringUtils.isEmpty(result) ? payResult.get("memo") : result, payResult.get("memo")));
            }
        });
    }

    /**
     * With no connected network, the callback fires synchronously on the caller's thread with code
     * 1. Otherwise it fires later from the executor thread.
     */
    public static void cardPay(final int cardId, final int orderId, final PayCallback payCallback) {
        // Filled in by the worker task and then handed to the callback.
        final ReqResult reqResult = new ReqResult();
        if (!ChargingPileCommon.isNetworkAvailable(LocationApplication.getInstance())) {
            reqResult.code = "1";
            reqResult.message = "网络异常";
            payCallback.afterCardPay(reqResult);
            return;
        }

        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject js = ChargingPileCommon.getCommonBodyJs();
                try {
                    js.put("cardId", cardId);
                    js.put("orderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String resultStr = HttpUtils.post(SERVER_CARD_PAY_URL, js.toString());
                try {
                    // Any parse failure becomes code 1 with a generic request-error message,
                    // including a reply that lacks a code field.
                    ReqResult resultTmp = ChargingPileCommon.processResultCommonError(resultStr);
                    reqResult.code = resultTmp.code;
                    reqResult.message = resultTmp.message;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reqResult.code = "1";
                    reqResult.message = "请求异常";
                }
                payCallback.afterCardPay(reqResult);
            }
        });

    }

    /**
     * Unlike cardPay, this also copies the reply's data as a raw string. The puts sit inside the
     * same try, so a JSON build error also lands in the code-1 branch.
     */
    public static void wechatPay1(final int price, final String outTradeNumber, final PayCallback payCallback) {
        final ReqResult reqResult = new ReqResult();
        if (!ChargingPileCommon.isNetworkAvailable(LocationApplication.getInstance())) {
            reqResult.code = "1";
            reqResult.message = "网络异常";
            payCallback.afterWechatPay1(reqResult);
            return;
        }

        LocationApplication.getInstance().limitedTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject js = ChargingPileCommon.getCommonBodyJs();
                    js.put("price", price);
                    js.put("outTradeNumber", outTradeNumber);

                    String resultStr = HttpUtils.post(SERVER_WECHAT_PAY_URL, js.toString());
                    ReqResult resultTmp = ChargingPileCommon.processResultCommonError(resultStr);
                    reqResult.code = resultTmp.code;
                    reqResult.message = resultTmp.message;
                    reqResult.data = resultTmp.data;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reqResult.code = "1";
                    reqResult.message = "请求异常";
                }
                payCallback.afterWechatPay1(reqResult);
            }
        });
    }

    /**
     * 判断微信客户端是否已安装
     */
    private static boolean isWXAppInstalledAndSupported(IWXAPI msgApi) {
        return msgApi.isWXAppInstalled();
    }


    public static void weChatPay2(final Activity activity, PrePayWeChatEntity data) {
        if (data == null)
            return;
        // The API object is created per call with the app id from the prepay data. registerApp is
        // called with the same id before sendReq.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, data.getAppid());
        // When isWXAppInstalled returns false, a toast is shown and no request is sent.
        if (isWXAppInstalledAndSupported(msgApi) == false) {
            Toast.makeText(activity, "未安装微信或微信版本过低，请检查", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        // packageValue comes from the server data here, whereas PayUtils.weChatPay1 fixes it to a
        // constant.
        request.packageValue = data.getPkgstr();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();

        // 注册到微信
        msgApi.registerApp(data.getAppid());

        msgApi.sendReq(request);

    }

    /**
     * aliPay, cardPay and wechatPay1 each invoke their matching method once per call. weChatPay2
     * reports nothing through this interface.
     */
    public interface PayCallback{
        void afterAliPay(AliPayResult result);
        void afterWechatPay1(ReqResult result);
        void afterCardPay(ReqResult result);
    }
}
