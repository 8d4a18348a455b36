/*
 * Robolectric tests of the module JS knows as RNTaoBaoModule. They check callback answers, the
 * view intents it starts, the shared login session and cookie parsing.
 */
package com.brilavex.android;

import android.content.Intent;
import android.webkit.CookieManager;

import com.alibaba.baichuan.trade.AlibcLogin;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TaoBaoModuleTest extends StartedApp {
    private TaoBaoModule taobao;

    @Before
    public void taobao() {
        taobao = (TaoBaoModule) host.getNativeModule("RNTaoBaoModule");
    }

    /**
     * The login session is static shared state, so each test ends signed out.
     */
    @After
    public void signOut() {
        AlibcLogin.getInstance().setSession(null);
    }

    private static WritableMap params(String key, String value) {
        WritableMap params = new WritableNativeMap();
        params.putString(key, value);
        return params;
    }

    /**
     * Each call takes the next started intent off the activity's queue, so consecutive calls see
     * consecutive starts and get null once none are left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void initAndPagesOpenAsViews() {
        taobao.init(callback);
        assertEquals("0", ((Map<?, ?>) answer()).get("code"));

        taobao.getTick(params("itemId", "5201"), callback);
        // getTick answers 200 right away, and the item page opens as a URL intent.
        assertEquals(200, answer());
        assertEquals("https://item.taobao.com/item.htm?id=5201", started().getDataString());
        install("com.taobao.taobao");
        // Once the client package is installed, the coupon opens as ACTION_VIEW aimed at that
        // package. web_getTick leaves the package unset, so any app that handles the link may take
        // it.
        taobao.getTick(params("couponUrl", "https://uland.taobao.com/coupon?id=7"), callback);
        Intent coupon = started();
        assertEquals(Intent.ACTION_VIEW, coupon.getAction());
        assertEquals("https://uland.taobao.com/coupon?id=7", coupon.getDataString());
        assertEquals("com.taobao.taobao", coupon.getPackage());
        taobao.web_getTick(params("taokeUrl", "https://s.click.taobao.com/t"), callback);
        Intent web = started();
        assertEquals("https://s.click.taobao.com/t", web.getDataString());
        assertNull(web.getPackage());

        // Empty params or an empty link still answer 200 but start nothing.
        taobao.getTick(new WritableNativeMap(), callback);
        taobao.web_getTick(params("taokeUrl", ""), callback);
        assertEquals(200, answer());
        assertNull(started());
    }

    @Test
    public void myOrdersAnswersTheTradeResult() {
        taobao.myOrders(new WritableNativeMap(), callback);
        // The orders page is started, and here the trade result comes back as code -1. With no
        // current activity, the module answers the cannot-open message instead.
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", started().getDataString());
        assertEquals("-1", ((Map<?, ?>) answer()).get("code"));
        context.setCurrentActivity(null);
        taobao.myOrders(new WritableNativeMap(), callback);
        assertEquals("无法打开页面", ((Map<?, ?>) answer()).get("msg"));
    }

    @Test
    public void loginNeedsASessionAndLogoutEndsIt() {
        // Without a session, aliIsLogin answers false and aliAuth fails with -1.
        taobao.aliLogin();
        taobao.aliIsLogin(callback);
        assertEquals(false, answer());
        taobao.aliAuth(callback);
        assertEquals("-1", ((Map<?, ?>) answer()).get("code"));

        AlibcLogin.Session session = new AlibcLogin.Session();
        session.nick = "淘宝用户";
        session.openId = "open-1";
        AlibcLogin.getInstance().setSession(session);
        taobao.aliIsLogin(callback);
        assertEquals(true, answer());
        int answered = answers.size();
        // With a session set, a plain login adds no answer. aliAuth returns the user with
        // avatarUrl null because the session sets none.
        taobao.aliLogin();
        assertEquals(answered, answers.size());
        taobao.aliAuth(callback);
        Map<String, String> user = new HashMap<>();
        user.put("nick", "淘宝用户");
        user.put("openId", "open-1");
        user.put("avatarUrl", null);
        assertEquals("0", ((Map<?, ?>) answer()).get("code"));
        assertEquals(user, ((Map<?, ?>) answer()).get("data"));

        taobao.aliLoginOut();
        taobao.aliIsLogin(callback);
        assertEquals(false, answer());
    }

    @Test
    public void signIsLowercaseMd5OfUtf8() {
        // The expected values are the lowercase hex MD5 of the UTF-8 bytes, so non-ASCII input
        // hashes its multi-byte form.
        taobao.getSign("abc", callback);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", answer());
        taobao.getSign("中文", callback);
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", answer());
    }

    @Test
    public void cookiesForTaobaoComeBackAsAMap() {
        taobao.getCookie(callback);
        assertEquals("", answer());
        CookieManager.getInstance().setCookie(".taobao.com", "unb=2200");
        // Each cookie splits at its first =, so "t=a=b" gives t the value "a=b". With no cookies
        // the answer is "", and an unknown name answers null.
        CookieManager.getInstance().setCookie(".taobao.com", "t=a=b");
        taobao.getCookie(callback);
        Map<String, String> cookies = new HashMap<>();
        cookies.put("unb", "2200");
        cookies.put("t", "a=b");
        assertEquals(cookies, answer());
        taobao.getCookieValue("unb", callback);
        assertEquals("2200", answer());
        taobao.getCookieValue("none", callback);
        assertNull(answer());
    }
}
