// Stand-in for the Aliyun push SDK's PushServiceFactory (a push service): one in-memory CloudPushService whose calls succeed on the main thread; no messages arrive.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {
    private static final LocalPushService SERVICE = new LocalPushService();

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    public static class LocalPushService implements CloudPushService {
        private volatile String account;

        /** The account bound last, or null after unbinding. */
        public String getBoundAccount() {
            return account;
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            succeed(callback);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            succeed(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            account = null;
            succeed(callback);
        }

        /**
         * Every call succeeds in this stub; the real service can answer through onFailed.
         */
        private void succeed(final CommonCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess("success");
                }
            });
        }
    }
}
