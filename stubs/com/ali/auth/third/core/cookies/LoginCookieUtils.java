// Stand-in for Alibaba's login cookies (a sign-in service, not served): one value of the cookies
// that Android's CookieManager holds for .taobao.com; null when there is none.
package com.ali.auth.third.core.cookies;

public class LoginCookieUtils {
    public static String getValue(String key) {
        String cookie = CookieManagerService.getWebViewProxy().getCookie(".taobao.com");
        if (cookie != null) {
            for (String item : cookie.split(";")) {
                String[] pair = item.split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals(key)) {
                    return pair[1].trim();
                }
            }
        }
        return null;
    }
}
