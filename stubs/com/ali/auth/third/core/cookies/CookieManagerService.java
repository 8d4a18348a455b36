// Stand-in for Alibaba's login cookies (a sign-in service, not served): the web view's cookies are
// Android's CookieManager.
package com.ali.auth.third.core.cookies;

import android.webkit.CookieManager;

public class CookieManagerService {
    public static CookieManager getWebViewProxy() {
        return CookieManager.getInstance();
    }
}
