// Stand-in for Umeng share and login (a sign-in and share service, not served): the platforms,
// each with the package of its client app.
package com.umeng.socialize.bean;

import android.content.Context;
import android.content.pm.PackageManager;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo");

    private final String client;

    SHARE_MEDIA(String client) {
        this.client = client;
    }

    /** Asks the PackageManager whether this platform's client app is installed. */
    public boolean isClientInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
