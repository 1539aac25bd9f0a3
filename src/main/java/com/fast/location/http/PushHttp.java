package com.fast.location.http;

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


}
