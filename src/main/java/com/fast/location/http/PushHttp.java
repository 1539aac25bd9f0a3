/*
 * Fetches one page of push-message history. The common JSON body plus offset and limit is posted,
 * the reply goes through processResultCommonError, and on code "0" each array entry becomes a
 * MyPushMessage. Any exception, from building the body to parsing an entry, is caught in one place
 * and sets result.code to "1".
 */
package com.fast.location.http;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.MyPushMessage;
import com.fast.location.model.ReqResult;
import com.fast.location.utils.HttpUtils;
import com.fast.location.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息推送相关http请求
 *
 */
public class PushHttp {
 private static final String URL_PUSH_MESSAGE_HISTORY_INFO = "http://203.0.113.10:8085/charging/app/push/history";
 private static final String URL_PUSH_COLLECT_CLIENT_INFO = "http://203.0.113.10:8085/charging/app/push/collect";
 private static PushHttp mInstance;

    public static PushHttp getInstance() {
        if (mInstance == null) {
            mInstance = new PushHttp();
        }

        return mInstance;
    }

    /**
     * 推送消息历史
     */
    public List<MyPushMessage> history(int offset, int limit, ReqResult result) {
        // Returned on every path; messages parsed before a failure remain in it.
        List<MyPushMessage> messages = new ArrayList<MyPushMessage>();
        try {
            JSONObject object = ChargingPileCommon.getCommonBodyJs();
            object.put("offset", offset);
            object.put("limit", limit);
            ReqResult ret = ChargingPileCommon.processResultCommonError(HttpUtils.post(URL_PUSH_MESSAGE_HISTORY_INFO, object.toString()));
            // result is written without a null check, so callers must pass one.
            result.code = ret.code;
            result.message = ret.message;
            if ("0".equals(result.code) && !StringUtils.isEmpty(ret.data)) {
                JSONArray js = new JSONArray(ret.data);
                for (int i = 0; i < js.length(); i++) {
                    messages.add(new MyPushMessage(js.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "1";
        }
        return messages;
    }

}
