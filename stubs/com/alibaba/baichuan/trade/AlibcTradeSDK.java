// Stand-in for Alibaba Baichuan's trade SDK (an e-commerce and sign-in service, not served): its
// init needs nothing from a server here and succeeds.
package com.alibaba.baichuan.trade;

import android.app.Application;

public class AlibcTradeSDK {
    public interface InitCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public static void asyncInit(Application application, InitCallback callback) {
        callback.onSuccess();
    }
}
