/*
 * Client for the charging-order endpoints: starting and stopping a charge, signing an order
 * string, paging past orders, fetching one order's detail or the unfinished charge, and listing
 * cards. Every method builds its JSON body from ChargingPileCommon.getCommonBodyJs() plus its own
 * fields, posts it with HttpUtils.post, and passes the raw reply to
 * ChargingPileCommon.processResultCommonError. The code and message from that are copied into the
 * caller's ReqResult, and the data payload is parsed into model objects only when the code is "0".
 * Single-object methods return null and list methods return an empty list when nothing is parsed,
 * so callers read result.code to tell a failure from an empty answer.
 */
package com.fast.location.http;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.Card;
import com.fast.location.model.ChargeOrder;
import com.fast.location.model.ChargeOrderRealtimeResponse;
import com.fast.location.model.ReqResult;
import com.fast.location.model.SignOrder;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.LogUtils;
import com.fast.location.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单相关http请求
 *
 */
public class OrderHttp {

    /**
     * One endpoint per public method below, each called with a POST of a JSON body.
     */
    private static final String SERVER_ORDER_CREATE_URL = "http://203.0.113.10:8085/charging/app/order/create";
    private static final String SERVER_ORDER_STOP_URL = "http://203.0.113.10:8085/charging/app/order/stop";
    private static final String SERVER_ORDER_LIST_URL = "http://203.0.113.10:8085/charging/app/order/list";
    private static final String SERVER_ORDER_DETAIL_URL = "http://203.0.113.10:8085/charging/app/order/detail";
    private static final String SERVER_ORDER_UNFISHED_URL = "http://203.0.113.10:8085/charging/app/order/unfinished";
    private static final String SERVER_CARD_LIST_URL = "http://203.0.113.10:8085/charging/app/order/card/list";
    private static final String URL_SIGN = "http://203.0.113.10:8085/charging/app/order/alipay/sign";

    /**
     * Created lazily by getInstance on first call and reused afterwards; the class keeps no other
     * state, so all callers share this one object.
     */
    private static OrderHttp mInstance;

    public static OrderHttp getInstance() {
        if (mInstance == null) {
            mInstance = new OrderHttp();
        }

        return mInstance;
    }

    /**
     * 发起充电订单
     *
     * @param stubId
     * @param chargeType
     * @param gunNumber
     * @param limit
     * @param result
     * @return
     */
    public ChargeOrder create(int stubId, int chargeType, int gunNumber, int limit, ReqResult result) {
        // A null result is replaced by a local one so the code below can write to it
        // unconditionally; in that case the caller learns the outcome only from the return value.
        if (result == null) {
            result = new ReqResult();
        }

        JSONObject object = ChargingPileCommon.getCommonBodyJs();

        // A failed put is only printed; the request is still sent with whichever fields were added
        // before the failure.
        try {
            object.put("stubId", stubId);
            object.put("chargeType", chargeType);
            object.put("gunNumber", gunNumber);
            object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String responseString = HttpUtils.post(SERVER_ORDER_CREATE_URL, object.toString());
        try {
            // The server's code and message are copied before the payload is parsed, so if parsing
            // throws below, result.code becomes "1" while result.message still holds the server's
            // text.
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            // An empty payload and a non-"0" code both end at return null; for example, code "0"
            // with empty data returns null while result.code stays "0".
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    ChargeOrder chargeOrder = new ChargeOrder(new JSONObject(data));
                    return chargeOrder;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";

        }

        return null;
    }

    /**
     * 订单签名
     * @param original
     * @param result
     * @return
     */
    public SignOrder signOrder(String original,ReqResult result){
        JSONObject object = ChargingPileCommon.getCommonBodyJs();
        if (result == null) {
            result = new ReqResult();
        }

        try {
            object.put("original", original);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseString = HttpUtils.post(URL_SIGN, object.toString());

        // Only JSONException is caught here, unlike the sibling methods, so any other exception
        // from the parse reaches the caller. A parse failure is reported as code "2" and
        // overwrites the server's message with its own.
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    return new SignOrder(new JSONObject(data));
                }
            }
        } catch (JSONException e) {
            LogUtils.e("OrderHttp","signOrder: "+e.toString());
            result.code = "2";
            result.message = "返回值解析失败";
        }

        return null;
    }

    /**
     * 停止充电
     *
     * @param orderId
     * @param result
     * @return
     */
    public ChargeOrder stop(int orderId, ReqResult result) {
        if (result == null) {
            result = new ReqResult();
        }

        // Same flow as create, sending only orderId; a successful payload is parsed as a
        // ChargeOrder.
        JSONObject object = ChargingPileCommon.getCommonBodyJs();

        try {
            object.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String responseString = HttpUtils.post(SERVER_ORDER_STOP_URL, object.toString());
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    ChargeOrder chargeOrder = new ChargeOrder(new JSONObject(data));
                    return chargeOrder;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";

        }

        return null;
    }

    /**
     * 充电记录
     *
     * @param offset
     * @param limit
     * @param result
     * @return
     */
    public List<ChargeOrder> list(int offset, int limit, ReqResult result) {
        // Created before the request so that every path returns a list, never null.
        List<ChargeOrder> chargeOrderList = new ArrayList<ChargeOrder>();

        if (result == null) {
            result = new ReqResult();
        }

        JSONObject object = ChargingPileCommon.getCommonBodyJs();
        try {
            // offset and limit are passed through as given for paging; nothing here checks their
            // range.
            object.put("offset", offset);
            object.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String responseString = HttpUtils.post(SERVER_ORDER_LIST_URL, object.toString());

        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    // Orders are appended one at a time, so those parsed before a failure stay in
                    // the list. For example, three entries with a bad third return two orders, and
                    // result.code is "1".
                    JSONArray js = new JSONArray(data);
                    int count = js.length();
                    for (int i = 0; i < count; i++) {
                        ChargeOrder chargeOrder = new ChargeOrder(js.getJSONObject(i));
                        chargeOrderList.add(chargeOrder);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";

        }

        return chargeOrderList;
    }

    /**
     * 充电明细
     *
     * @param orderId
     * @param result
     * @return
     */
    public ChargeOrder detail(int orderId, ReqResult result) {
        if (result == null) {
            result = new ReqResult();
        }

        // Unlike the other methods, building the body sits inside this try, so a failed put skips
        // the request entirely and yields code "1".
        try {
            JSONObject object = ChargingPileCommon.getCommonBodyJs();
            object.put("orderId", orderId);
            String responseString = HttpUtils.post(SERVER_ORDER_DETAIL_URL, object.toString());
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    // The payload is a realtime-response wrapper; only its order is returned here,
                    // whereas unfinished() returns the whole wrapper.
                    ChargeOrderRealtimeResponse realtimeResponse = new ChargeOrderRealtimeResponse(new JSONObject(data));
                    return realtimeResponse.getChargeOrder();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";

        }

        return null;
    }


    /**
     * 未完成充电应答
     *
     * @param result
     * @return
     */
    public ChargeOrderRealtimeResponse unfinished(ReqResult result) {
        if (result == null) {
            result = new ReqResult();
        }

        // Posts only the common body fields, with nothing specific to an order.
        String responseString = HttpUtils.post(SERVER_ORDER_UNFISHED_URL, ChargingPileCommon.getCommonBodyJs().toString());
        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    ChargeOrderRealtimeResponse realtimeResponse = new ChargeOrderRealtimeResponse(new JSONObject(data));
                    return realtimeResponse;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";

        }

        return null;
    }

    /**
     * 卡列表
     *
     * @param result
     * @return
     */
    public List<Card> cardList(ReqResult result) {
        if (result == null) {
            result = new ReqResult();
        }

        // Same pattern as list(): an empty list rather than null on any failure, and cards parsed
        // before a bad entry are kept.
        List<Card> cardList = new ArrayList<Card>();
        String responseString = HttpUtils.post(SERVER_CARD_LIST_URL, ChargingPileCommon.getCommonBodyJs().toString());

        try {
            ReqResult ret = ChargingPileCommon.processResultCommonError(responseString);
            result.code = ret.code;
            result.message = ret.message;
            String data = ret.data;
            if (!StringUtils.isEmpty(data)) {
                if ("0".equals(result.code)) {
                    JSONArray js = new JSONArray(data);
                    int count = js.length();
                    for (int i = 0; i < count; i++) {
                        Card card = new Card(js.getJSONObject(i));
                        cardList.add(card);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";

        }

        return cardList;
    }


}
