// Stand-in for Alibaba Baichuan's trade SDK (an e-commerce and sign-in service, not served): a page
// opens as an ACTION_VIEW of its URL, in the Taobao client when asked and installed. No trade can
// happen here, so the trade callback answers with a failure.
package com.alibaba.baichuan.trade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AlibcTrade {
    public static final String TAOBAO_CLIENT = "com.taobao.taobao";

    public interface TradeCallback {
        void onTradeSuccess(String result);

        void onFailure(int code, String msg);
    }

    public static void openByUrl(Activity activity, String url, boolean inClient, TradeCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.getPackageManager().getPackageInfo(TAOBAO_CLIENT, 0);
            if (inClient) {
                intent.setPackage(TAOBAO_CLIENT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装淘宝客户端，用浏览器打开
        }
        activity.startActivity(intent);
        callback.onFailure(-1, "no trade");
    }
}
