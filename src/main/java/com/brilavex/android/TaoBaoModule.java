/*
 * Exposes Taobao-related calls to JavaScript as the module named by REACT_CLASS, mostly forwarding
 * to static methods of Ali with the current activity and the caller's params. Two helpers run
 * locally: getSign returns the lowercase hex MD5 of a string, and getCookie parses the cookie
 * string for ".taobao.com" into a name/value map. Some methods answer their callback themselves,
 * while others pass it on to Ali.
 */
package com.brilavex.android;

import android.text.TextUtils;

import com.ali.auth.third.core.cookies.CookieManagerService;
import com.ali.auth.third.core.cookies.LoginCookieUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TaoBaoModule extends ReactContextBaseJavaModule {
    /**
     * Kept only for init, which passes it to Ali.init together with the JS callback.
     */
    private final MainApplication application;
    public TaoBaoModule(ReactApplicationContext reactContext, MainApplication application) {
        super(reactContext);
        this.application = application;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void init(final Callback callback) {
       Ali.init(application,callback);
    }
    @ReactMethod
    public void getTick(ReadableMap params,Callback  callback) {
        // Answers a fixed 200 once Ali.getTick returns, carrying no result from it.
        Ali.getTick(getCurrentActivity(),params);
        callback.invoke(200);
    }
    @ReactMethod
    public void web_getTick(ReadableMap params,Callback  callback) {
        // Only the taokeUrl entry of params is passed on, and the reply is the same fixed 200.
        Ali.web_getTick(getCurrentActivity(),params.getString("taokeUrl"));
        callback.invoke(200);
    }
    @ReactMethod
    public void myOrders(ReadableMap params,Callback  callback) {
        Ali.myOrders(getCurrentActivity(),params,callback);
    }
    @ReactMethod
    public void aliIsLogin(Callback  callback) {
        boolean isLogin = Ali.aliIsLogin();
        callback.invoke(isLogin);
    }
    @ReactMethod
    public void aliLogin() {
        Ali.aliLogin(getCurrentActivity(),false,null);
    }
    @ReactMethod
    public void aliLoginOut() {
       Ali.aliLoginOut(getCurrentActivity());
    }
    @ReactMethod
    public void aliAuth(final Callback  callback) {
       // aliLogin and aliAuth both call Ali.aliLogin: aliLogin passes false with no callback,
       // while aliAuth passes true and hands the JS callback on.
       Ali.aliLogin(getCurrentActivity(),true,callback);
    }

    @ReactMethod
    public void getSign(String txt,Callback  callback) {
        try {
            // Hashes the UTF-8 bytes with MD5 and builds a 32-character lowercase hex string, two
            // digits per byte.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(txt.getBytes("UTF-8"));
            byte []encryptBytes = digest.digest(); //此时摘要已生成，摘要是二进制的字节数组
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < encryptBytes.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255; for example, byte -1
                // becomes 255 and is written as "ff".
                int val = encryptBytes[i] & 0xff;
                // Single-digit values get a leading zero, so 10 gives "a" and is written as "0a",
                // keeping every byte two characters wide.
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0");
                    hexValue.append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            callback.invoke(hexValue.toString());
        } catch (NoSuchAlgorithmException |UnsupportedEncodingException e) {
            // An unavailable algorithm or encoding answers "".
            callback.invoke("");
        }
    }
    @ReactMethod
    public void getCookie(Callback  callback) {
        try{
            // Reads the WebView cookie string for the .taobao.com domain through the auth SDK's
            // cookie service.
            String cookie = CookieManagerService.getWebViewProxy().getCookie(".taobao.com");
            // Items are separated by ";". An empty or null cookie string answers "" instead of a
            // map.
            if (!TextUtils.isEmpty(cookie)) {
                String[] items = cookie.split(";");
                WritableMap params = new WritableNativeMap();
                for (int i=0;i<items.length;i++){
                   String   value =  items[i];
                   // The value is all text after the first "=": "a=b=c" stores "b=c" under "a";
                   // parts with no "=" are dropped.
                   String[]  item= value.split("=", 2);
                    if(item.length >=2){
                        params.putString(item[0].trim(),item[1].trim());
                    }
                }
                callback.invoke(params);
            }else{
                callback.invoke("");
            }
        }catch (Exception e){
            // Any exception during lookup or parsing also answers "".
            e.printStackTrace();
            callback.invoke("");
        }
    }
    @ReactMethod
    public void getCookieValue(String key,Callback  callback) {
        // Passes the SDK's login cookie value for key straight through.
        String cookieValue = LoginCookieUtils.getValue(key);
        callback.invoke(cookieValue);
    }

    /**
     * The name JavaScript uses for this module, returned by getName.
     */
    public static final String REACT_CLASS = "RNTaoBaoModule";
}
