/*
 * Thin static layer over the trade and login SDKs: each public method starts one SDK call and,
 * where a callback is given, answers it from the SDK's listener through result. Every page opening
 * goes through openPage, which checks its inputs before asking the SDK to open the URL either in
 * the client or as a web page. Login state lives in the SDK's singleton, so aliIsLogin, aliLogin
 * and aliLoginOut all act on that one session.
 */
package com.brilavex.android;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.AlibcLogin;
import com.alibaba.baichuan.trade.AlibcTrade;
import com.alibaba.baichuan.trade.AlibcTradeSDK;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * 阿里百川电商与登录SDK的封装，供TaoBaoModule调用。回调的结果与PluginList一致：code "0" 成功，
 * "-1" 失败，msg 说明，data 数据或null。
 */
public class Ali {
    private static final String TAG = "Ali";
    private static final String ITEM_URL = "https://item.taobao.com/item.htm?id=";
    private static final String MY_ORDERS_URL = "https://h5.m.taobao.com/mlapp/olist.html";

    //初始化百川SDK
    public static void init(Application application, final Callback callback) {
        AlibcTradeSDK.asyncInit(application, new AlibcTradeSDK.InitCallback() {
            @Override
            public void onSuccess() {
                callback.invoke(result("0", "初始化成功", null));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.invoke(result("-1", msg, null));
            }
        });
    }

    //在淘宝客户端打开商品(itemId)或优惠券(couponUrl)页面
    public static void getTick(Activity activity, ReadableMap params) {
        String url = null;
        if (params.hasKey("itemId")) {
            url = ITEM_URL + params.getString("itemId");
        } else if (params.hasKey("couponUrl")) {
            url = params.getString("couponUrl");
        }
        // When both keys are given, itemId wins. With neither, url stays null and openPage only
        // logs; because no callback is passed, nothing is answered.
        openPage(activity, url, true, null);
    }

    //以网页打开淘客链接
    public static void web_getTick(Activity activity, String taokeUrl) {
        openPage(activity, taokeUrl, false, null);
    }

    //我的订单，回调交易结果
    public static void myOrders(Activity activity, ReadableMap params, Callback callback) {
        openPage(activity, MY_ORDERS_URL, true, callback);
    }

    /**
     * Opens nothing without an activity or a URL; the callback, when given, gets the failure.
     */
    private static void openPage(Activity activity, String url, boolean inClient, final Callback callback) {
        if (activity == null || TextUtils.isEmpty(url)) {
            Log.e(TAG, "无法打开页面: " + url);
            if (callback != null) {
                callback.invoke(result("-1", "无法打开页面", null));
            }
            return;
        }
        // inClient is true for item, coupon and order pages and false for web_getTick. On success
        // the SDK's message is passed back as msg; on failure the numeric code goes only to the
        // log.
        AlibcTrade.openByUrl(activity, url, inClient, new AlibcTrade.TradeCallback() {
            @Override
            public void onTradeSuccess(String msg) {
                if (callback != null) {
                    callback.invoke(result("0", msg, null));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "交易失败 " + code + ": " + msg);
                if (callback != null) {
                    callback.invoke(result("-1", msg, null));
                }
            }
        });
    }

    /**
     * Reads the SDK's shared session, so the answer reflects logins and logouts made from any
     * caller.
     */
    public static boolean aliIsLogin() {
        return AlibcLogin.getInstance().isLogin();
    }

    /**
     * isAuth with a callback answers the signed-in user (nick, openId, avatarUrl) or the failure;
     * the plain login answers nothing.
     */
    public static void aliLogin(Activity activity, final boolean isAuth, final Callback callback) {
        AlibcLogin.getInstance().showLogin(activity, new AlibcLogin.LoginCallback() {
            @Override
            public void onSuccess(AlibcLogin.Session session) {
                if (isAuth && callback != null) {
                    WritableMap data = new WritableNativeMap();
                    // avatarUrl may be null; putString still adds the key, so JS sees avatarUrl
                    // with a null value.
                    data.putString("nick", session.nick);
                    data.putString("openId", session.openId);
                    data.putString("avatarUrl", session.avatarUrl);
                    callback.invoke(result("0", "授权成功", data));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "登录失败 " + code + ": " + msg);
                if (isAuth && callback != null) {
                    callback.invoke(result("-1", msg, null));
                }
            }
        });
    }

    public static void aliLoginOut(Activity activity) {
        AlibcLogin.getInstance().logout();
    }

    /**
     * Builds the common answer shape. Without data, data is still written as null, so JS always
     * finds the key. Example: result("-1", "无法打开页面", null) gives {code: "-1", msg: "无法打开页面", data:
     * null}.
     */
    private static WritableMap result(String code, String msg, WritableMap data) {
        WritableMap map = new WritableNativeMap();
        map.putString("code", code);
        map.putString("msg", msg);
        if (data != null) {
            map.putMap("data", data);
        } else {
            map.putString("data", null);
        }
        return map;
    }
}
