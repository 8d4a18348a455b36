/*
 * Robolectric tests that call the PluginList module built by the started app's React host
 * directly. They check callback answers, events sent to JS, toasts, started activities, and the
 * values recorded by the analytics, share and upgrade classes. Broadcasts come from the activity,
 * and the main looper is idled so receivers and posted work run before each assertion. Some checks
 * read static recorded state (last share, reports, profile), which the tests clear or reset
 * themselves.
 */
package com.brilavex.android;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brilavex.android.wxapi.WXEntryActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PluginListTest extends StartedApp {
    private PluginList plugin;

    @Before
    public void plugin() {
        plugin = (PluginList) host.getNativeModule("PluginList");
    }

    private void send(String action, String extra, String value) {
        activity.sendBroadcast(new Intent(action).putExtra(extra, value));
        // Idling lets the registered receiver handle the broadcast before the caller asserts.
        idle();
    }

    @Test
    public void startsFromManifestAndStoresThroughTheBridge() {
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertTrue(host.getNativeModule("RNTaoBaoModule") instanceof TaoBaoModule);
        plugin.setLocalStorage("token", "abc");
        plugin.setLocalStorage("name", "小明");
        plugin.getLocalStorage("token", callback);
        assertEquals("abc", answer());
        plugin.getLocalStorage("name", callback);
        assertEquals("小明", answer());
        // A key that was never stored answers an empty string, not null.
        plugin.getLocalStorage("never", callback);
        assertEquals("", answer());
    }

    @Test
    public void statusBarHeightIsTheSystemDimension() {
        Resources res = activity.getResources();
        plugin.getStatusBarHeight(callback);
        // The expected value is the platform's own status_bar_height dimension in pixels, so the
        // check holds at any screen density.
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), answer());
    }

    @Test
    public void pushTokenAndClickedNotificationReachJs() {
        send("com.ixintui.action.RESULT", "com.ixintui.ADDITION", "token-1");
        // A later result of "true" does not replace the stored token: the first answer is still
        // ["token-1", ""].
        send("com.ixintui.action.RESULT", "com.ixintui.ADDITION", "true");
        plugin.getPushToken(callback);
        assertArrayEquals(new Object[]{"token-1", ""}, answers.get(0));

        // The click's extra text goes to JS at once as a clickPush event and is also kept for one
        // getPush. The second getPush finds it already taken and answers "".
        send("com.ixintui.action.notification.CLICK", "com.ixintui.MESSAGE", "{\"extra\":\"page=2\"}");
        assertArrayEquals(new Object[]{"clickPush", "page=2"}, context.events.get(0));
        plugin.getPush(callback);
        assertEquals("page=2", answer());
        plugin.getPush(callback);
        assertEquals("", answer());
    }

    @Test
    public void clickWithoutExtraSendsEmpty() {
        // Each of four cases still sends an event with an empty payload: a message that is not
        // JSON, the second click action, a click with no message extra, and an extra that is an
        // object rather than a string.
        send("com.ixintui.action.notification.CLICK", "com.ixintui.MESSAGE", "not json");
        send("com.action.notif.CLICK", "any", "x");
        send("com.ixintui.action.notification.CLICK", "any", "x");
        send("com.ixintui.action.notification.CLICK", "com.ixintui.MESSAGE", "{\"extra\":{\"page\":2}}");
        assertEquals(4, context.events.size());
        for (Object[] event : context.events) {
            assertEquals("", event[1]);
        }
    }

    @Test
    public void thirdLoginAnswersByClientAndProfile() {
        // With no client installed, "Wechat" first closes the loading state in JS and then fails
        // with code -1.
        plugin.thirdLogin("Wechat", callback);
        assertEquals("closeAuthLoading", context.events.get(0)[0]);
        assertEquals("-1", ((Map<?, ?>) answer()).get("code"));

        install("com.tencent.mobileqq");
        // The QQ profile is static state: null acts as a cancelled login and a map as a granted
        // one. It is reset to null so later tests start without a profile.
        UMShareAPI.setProfile(SHARE_MEDIA.QQ, null);
        plugin.thirdLogin("QQ", callback);
        assertEquals("授权登录被取消", ((Map<?, ?>) answer()).get("msg"));
        UMShareAPI.setProfile(SHARE_MEDIA.QQ, Collections.singletonMap("uid", "42"));
        plugin.thirdLogin("QQ", callback);
        UMShareAPI.setProfile(SHARE_MEDIA.QQ, null);
        assertEquals("0", ((Map<?, ?>) answer()).get("code"));
        assertEquals(Collections.singletonMap("uid", "42"), ((Map<?, ?>) answer()).get("data"));

        plugin.thirdLogin("Weibo", callback);
        assertEquals("暂不支持该平台的登录", ((Map<?, ?>) answer()).get("msg"));
    }

    @Test
    public void shareSendsItsContentToTheNamedPlatform() {
        install("com.tencent.mm");
        // With the WeChat client installed, WechatSession maps to WEIXIN. The title becomes the
        // share text, and the web link carries the title, the description and the same image as
        // its thumbnail.
        plugin.shareSNS("WechatSession", "标题", "内容", "http://img/a.png", "http://link", "描述");
        idle();
        ShareAction action = ShareAction.last;
        assertEquals(SHARE_MEDIA.WEIXIN, action.platform);
        assertEquals("标题", action.text);
        UMImage image = (UMImage) action.media.get(0);
        assertEquals("http://img/a.png", image.source);
        UMWeb web = (UMWeb) action.media.get(1);
        assertEquals(Arrays.asList("http://link", "标题", "描述", image),
                Arrays.asList(web.url, web.title, web.description, web.thumb));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFallsBackToIconAndBoard() {
        String[] types = {"QQ", "Qzone", "WechatTimeline"};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE};
        for (int i = 0; i < types.length; i++) {
            // An empty image URL falls back to a Bitmap icon and an empty link adds no web media;
            // each of these shares ends with the failure toast.
            plugin.shareSNS(types[i], "t", "c", "", "", null);
            idle();
            assertEquals(platforms[i], ShareAction.last.platform);
            assertTrue(((UMImage) ShareAction.last.media.get(0)).source instanceof Bitmap);
            assertEquals(1, ShareAction.last.media.size());
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        }
        // A type outside the list opens the share board instead, offering four platforms in this
        // order.
        plugin.shareSNS("Weibo", "t", "c", "", "", null);
        idle();
        assertTrue(ShareAction.last.boardOpen);
        assertEquals(Arrays.asList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE),
                ShareAction.last.displayList);
    }

    @Test
    public void openAppAndInstalledChecksAskThePackageManager() {
        install("com.tencent.mm");
        // "WX" starts the client's launcher activity and "qq" without its client shows a toast.
        // "weibo" and null start nothing, which assertNull can confirm because the earlier start
        // was already taken off the queue.
        plugin.openApp("WX");
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        plugin.openApp("qq");
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        plugin.openApp("weibo");
        plugin.openApp(null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        plugin.checkWXInstalled(callback);
        assertEquals(1, answer());
        plugin.checkQQInstalled(callback);
        assertEquals(-1, answer());
    }

    @Test
    public void pathsAndVersions() {
        plugin.getDirectoryPaths(callback);
        Map<?, ?> paths = (Map<?, ?>) answer();
        assertEquals(4, paths.size());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                paths.get("DOWNLOADS_PATH"));
        plugin.getVersion(callback);
        assertEquals("1.0.0", answer());
        plugin.getJSCodeVersion(callback);
        assertEquals("", ((Map<?, ?>) answer()).get("jsPath"));
    }

    @Test
    public void analyticsAndUpgradeCheckReachTheirServices() {
        // The reports list is static, so it is cleared before this test's calls are recorded.
        MobclickAgent.reports.clear();
        WritableMap attributes = Arguments.createMap();
        attributes.putString("from", "home");
        plugin.beginLogPageView("home");
        plugin.endLogPageView("home");
        plugin.profileSignInWithPUID("u1");
        plugin.onProfileSignIn("WB", "u2");
        plugin.eventCount("e0");
        plugin.eventCountWithAttributes("e1", attributes);
        plugin.eventCountWithAttributesAndCounter("e2", attributes, 3);
        // Calls are recorded in order with their arguments: the attribute map arrives as
        // {from=home} and the counter 3 goes to onEventValue.
        assertEquals("[[onPageStart, home], [onPageEnd, home], [onProfileSignIn, u1], [onProfileSignIn, WB, u2], "
                        + "[onEvent, e0], [onEvent, e1, {from=home}], [onEventValue, e2, {from=home}, 3]]",
                Arrays.deepToString(MobclickAgent.reports.toArray()));

        plugin.forceUpdate();
        // forceUpdate records one upgrade check with the flags true, then false.
        assertArrayEquals(new boolean[]{true, false}, Beta.lastCheck);
    }

    @Test
    public void requestPermissionAnswersAndAsksWhenDenied() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A granted permission answers true without asking; a denied one answers false and starts
        // a system request for just that permission.
        plugin.requestPermission(Manifest.permission.CAMERA, callback);
        assertEquals(true, answer());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        plugin.requestPermission(Manifest.permission.RECORD_AUDIO, callback);
        assertEquals(false, answer());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void adInfoIsCachedAndWeChatCallbackFinishes() throws Exception {
        plugin.cacheAdInfo("http://img/ad.png", "http://ad");
        // The ad info is stored under the key adInfo in the ACache folder, as a JSON object with
        // imgUrl and adUrl.
        JSONObject cached = new JSONObject(new String(Files.readAllBytes(
                new File(activity.getCacheDir(), "ACache/adInfo").toPath()), "UTF-8"));
        assertEquals("http://img/ad.png", cached.getString("imgUrl"));
        assertEquals("http://ad", cached.getString("adUrl"));

        // The WeChat callback activity finishes itself as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
