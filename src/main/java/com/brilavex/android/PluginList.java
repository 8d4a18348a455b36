/*
 * Exposes a set of native services to React Native JavaScript under the module name returned by
 * getName. These cover key/value storage through ToolsStorage, push data kept in that storage,
 * status bar height, and launching or detecting the WeChat and QQ apps. They also cover UMeng
 * sharing, login and analytics, app and JS bundle versions, public directory paths, Bugly upgrade
 * checks, runtime permissions and caching of an ad entry. Most results go straight back through
 * the JS callback passed in. Third-party login is the exception: thirdLogin parks its callback in
 * mCallback, and umAuthListener answers it later.
 */
package com.brilavex.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brilavex.android.Share.UmengShare;
import com.brilavex.android.push.sendJSMessage;

import io.aldalio.autoupdate.UpdaterManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginList extends ReactContextBaseJavaModule
        implements ActivityEventListener {
    /**
     * Request code passed with every permission request this module makes.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Registering as an ActivityEventListener is what lets onNewIntent and onActivityResult be
     * called. The same context goes to the sendJSMessage singleton. mCache must be assigned here
     * because its field has no initializer and cacheAdInfo depends on it.
     */
    public PluginList(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        sendJSMessage.getInstance().setContext(reactContext);
        mCache = ACache.get(reactContext);
    }

    /**
     * JavaScript reaches this module as NativeModules.PluginList, so changing this string breaks
     * every JS caller.
     */
    @Override
    public String getName() {
        return"PluginList";
    }

    //获取存储值
    @ReactMethod
    public void getLocalStorage(String key, Callback callback){
        // An unset key comes back as "" rather than null, because ToolsStorage.getStorage defaults
        // to "".
        String value = ToolsStorage.getStorage(getReactApplicationContext(),key);
        callback.invoke(value);
    }
    
    //设置存储值
    @ReactMethod
    public void setLocalStorage(String key, String value){
        ToolsStorage.saveStorage(getReactApplicationContext(), key, value);
    }

    //获取设备状态栏高度
    @ReactMethod
    public void getStatusBarHeight(Callback callback) {
        // Looks up the platform's own status_bar_height dimension; getIdentifier returns 0 when no
        // such resource exists.
        int resourceId = getReactApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The fallback of 25 is sent as-is when the lookup fails, while a found resource is
        // converted to whole pixels by getDimensionPixelSize.
        int statusBarHeight = 25;
        if (resourceId > 0) {
            statusBarHeight = getReactApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        callback.invoke(statusBarHeight);
    }

    //捕获push
    @ReactMethod
    public void getPush(Callback callback) {
        String pushExtras = ToolsStorage.getStorage(getReactApplicationContext(), "PushExtras");
        Log.d("==PushExtras=","PushExtras" + pushExtras);
        // Push extras are consumed on read: the stored value is blanked right away, so a second
        // call before another push is saved gets "".
        ToolsStorage.removeStorage(getReactApplicationContext(), "PushExtras");
        callback.invoke(pushExtras);
    }

    //获取推送相关token;
    @ReactMethod
    public void getPushToken(Callback callback) {
        // The callback gets two arguments: the stored token ("" if none) and a second string that
        // is always empty.
        String token = ToolsStorage.getStorage(getReactApplicationContext(), "ixToken");
        callback.invoke(token, "");
    }

    @ReactMethod
    public void initPush() {
    }

    //第三方授权登录回调处理
    private Callback mCallback;
    /**
     * A single listener serves every thirdLogin request. Its result handlers reply to whatever
     * callback thirdLogin stored last in mCallback, and send nothing when mCallback is null.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("UMAuthListener==开始","====start==");

            // Emits the closeAuthLoading device event, with "" as payload, as soon as the SDK
            // starts authorization; this happens even when mCallback is null.
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("closeAuthLoading","");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if(mCallback != null){
                WritableMap successMap = new WritableNativeMap();
                successMap.putString("code", "0");
                successMap.putString("msg", "授权成功");

                WritableMap dataMap = new WritableNativeMap();
                // Every entry the SDK returns is copied as a string into data, so success replies
                // {code:"0", msg, data:{...}}.
                for (String key : map.keySet()) {
                    dataMap.putString(key,map.get(key));
                }
                successMap.putMap("data", dataMap);
                mCallback.invoke(successMap);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e("UMAuthListener==失败",String.valueOf(throwable.getMessage()));
            // Failure and cancel both reply with code "-1" and data null; only msg tells them
            // apart, holding the throwable's message here and a fixed text on cancel.
            if(mCallback != null){
                WritableMap errorData = new WritableNativeMap();
                errorData.putString("code", "-1");
                errorData.putString("msg", throwable.getMessage());
                errorData.putString("data", null);
                mCallback.invoke(errorData);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.e("UMAuthListener==取消","");
            if(mCallback != null){
                WritableMap errorData = new WritableNativeMap();
                errorData.putString("code", "-1");
                errorData.putString("msg", "授权登录被取消");
                errorData.putString("data", null);
                mCallback.invoke(errorData);
            }
        }
    };

    //分享内容
    @ReactMethod
    public void shareSNS(String platform_type,String title,String content,String imgUrl,String url,String desc){
        Log.d("devlog","shareSNS=================");
        // Hands the share to the UmengShare singleton on the current activity, with the platform
        // string passed through unchanged.
        UmengShare.getShareInstance().displayShare(getCurrentActivity(),platform_type,title,url,imgUrl,null,desc);
    }

    //打开指定的第三方app
    @ReactMethod
    public void openApp(String type){
        // A null type is ignored. Matching is case-insensitive, so "WX" and "wxline" both open
        // WeChat and "QZone" opens QQ.
        if(type == null){
            return;
        }
        ComponentName clientName = null;
        switch (type.toLowerCase()){
            case "wxline":
            case "wx":
                if(isClientAvailable("com.tencent.mm")){
                    clientName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                }else{
                    Toast.makeText(getReactApplicationContext(),"未安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case "qq":
            case "qzone":
                if(isClientAvailable("com.tencent.mobileqq")){
                    clientName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.HomeActivity");
                }else{
                    Toast.makeText(getReactApplicationContext(),"未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Any type outside the four cases leaves clientName null, so nothing is launched and no
        // toast is shown.
        if(clientName != null){
            Intent in = new Intent();
            in.setAction(Intent.ACTION_MAIN);  
            in.addCategory(Intent.CATEGORY_LAUNCHER);  
            // NEW_TASK together with MAIN/LAUNCHER and an explicit component starts the other app
            // at its launcher screen in its own task.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            in.setComponent(clientName);  
            getCurrentActivity().startActivity(in); 
        }
    }
    private boolean isClientAvailable(String packagename) {
        // Scans installed packages for an exact name match; flags 0 asks for no extra package
        // details, and a null list counts as not installed.
        List<PackageInfo> packageInfos = getReactApplicationContext().getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String installedPackageName = packageInfos.get(i).packageName;
                if (installedPackageName.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    //判断是否安装了微信软件
    @ReactMethod
    public void checkWXInstalled(Callback callback) {
        // Replies 1 when UMeng reports WeChat installed and -1 otherwise, not a boolean.
        boolean hasInstall = UMShareAPI.get(getReactApplicationContext()).isInstall(getCurrentActivity(), SHARE_MEDIA.WEIXIN);
        if (hasInstall){
            callback.invoke(1);
        }else {
            callback.invoke(-1);
        }
    }

    //判断是否安装了QQ软件
    @ReactMethod
    public void checkQQInstalled(Callback callback) {
        // Uses the same 1/-1 convention as checkWXInstalled, for QQ.
        boolean hasInstall = UMShareAPI.get(getReactApplicationContext()).isInstall(getCurrentActivity(), SHARE_MEDIA.QQ);
        if (hasInstall){
            callback.invoke(1);
        }else {
            callback.invoke(-1);
        }
    }

    //第三方授权登录
    @ReactMethod
    public void thirdLogin(String platform,Callback callback) {
        // Stored before dispatch so umAuthListener can answer this request. A second call before
        // the first finishes replaces it, and only the newer callback receives the SDK result.
        mCallback = callback;
        // Platform names are exact and case-sensitive: only "Wechat" and "QQ" start an SDK login.
        if (platform != null && platform.equals("Wechat")) {
            UMShareAPI.get(getReactApplicationContext())
                    .getPlatformInfo(getCurrentActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
        } else if(platform != null && platform.equals("QQ")){
            UMShareAPI.get(getReactApplicationContext())
                    .getPlatformInfo(getCurrentActivity(), SHARE_MEDIA.QQ, umAuthListener);
        } else {
            // Any other platform, null included, is answered at once with code "-1" and no SDK
            // call.
            WritableMap errorData = new WritableNativeMap();
            errorData.putString("code", "-1");
            errorData.putString("msg", "暂不支持该平台的登录");
            errorData.putString("data", null);
            mCallback.invoke(errorData);
        }
        
    }

    //获取设备文件路径
    @ReactMethod
    public void getDirectoryPaths(Callback callback){
        try {
            WritableMap data = new WritableNativeMap();
            data.putString("ExternalStorageDirectory", Environment.getExternalStorageDirectory().getAbsolutePath());
            data.putString("DOWNLOADS_PATH", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            data.putString("DOCUMENTS_PATH", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
            data.putString("PICTURES_PATH", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());

            callback.invoke(data);
        } catch (Exception e){
            // If resolving any of the four paths throws, the callback fires with no arguments, so
            // JS receives no map at all.
            callback.invoke();
        }
    }

    //获取native版本号
    @ReactMethod
    public void getVersion(Callback callback) {
        try {
            // Reads versionName from this app's own package; a lookup failure answers "".
            PackageInfo pInfo = getReactApplicationContext().getPackageManager().getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            callback.invoke(version);
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke("");
        }
    }
    //获取JS Code版本号
    @ReactMethod
    public void getJSCodeVersion(Callback callback){

        WritableMap writableMap = Arguments.createMap();
        //获取js code版本号
        writableMap.putString("jsCodeVersion", UpdaterManage.getInstance().getLocalVersion());
        //返回js code路径
        String jsCodePath = UpdaterManage.getInstance().getLatestJSCodeLocation();
        // A null bundle location becomes "", so jsPath is always a string.
        if(jsCodePath == null){
            jsCodePath = "";
        }
        writableMap.putString("jsPath", jsCodePath);

        callback.invoke(writableMap);
    }

    @ReactMethod
    public void beginLogPageView(String pageName){
        // Page timing is per name: beginLogPageView and endLogPageView are meant to be called with
        // the same pageName.
        MobclickAgent.onPageStart( pageName );
    }
    @ReactMethod
    public void endLogPageView(String pageName){
        MobclickAgent.onPageEnd( pageName );
    }
    @ReactMethod
    public void profileSignInWithPUID(String puid) {
        // Signs in with only the user id, while onProfileSignIn below also passes a provider name.
        MobclickAgent.onProfileSignIn(puid);
    }
    @ReactMethod
    public void onProfileSignIn(String provider,String puid) {
        MobclickAgent.onProfileSignIn(provider,puid);
    }
    @ReactMethod
    public void eventCount(String eventId){
        MobclickAgent.onEvent(getReactApplicationContext(), eventId);
    }
    @ReactMethod
    public void eventCountWithAttributes(String eventId,ReadableMap attributes){
        // Attributes are flattened to a string map before the event is recorded.
        HashMap<String,String> map = ReadableMapToMap(attributes);
        MobclickAgent.onEvent(getReactApplicationContext(), eventId, map);
    }
    @ReactMethod
    public void eventCountWithAttributesAndCounter(String eventId,ReadableMap attributes,int eventCounter){
        HashMap<String,String> map = ReadableMapToMap(attributes);
        // eventCounter is passed as the numeric value recorded with the event.
        MobclickAgent.onEventValue(getReactApplicationContext(), eventId, map, eventCounter);
    }

    @ReactMethod
    public void forceUpdate(){
        // Asks the Bugly Beta SDK for an upgrade check on demand from JS.
        Beta.checkUpgrade(true, false);
    }

    /**
     * Copies every key with getString, so each value must be a JS string. For example,
     * {channel:"a", page:"b"} becomes a HashMap with the same two pairs.
     */
    private HashMap<String,String> ReadableMapToMap(ReadableMap readableMap){
        HashMap<String,String> map = new HashMap<>();

        ReadableMapKeySetIterator it = readableMap.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            map.put(key, readableMap.getString(key));
        }
        return map;
    }
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    private void requestPermission(String permission) {
        // Shows the system permission dialog on the current activity with request code 1.
        ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{permission}, PERMISSION_REQUEST_CODE);
    }
    @ReactMethod
    public void requestPermission(String permission, Callback callback) {
        int result = ContextCompat.checkSelfPermission(getReactApplicationContext(), permission);
        // A granted permission answers true and stops. A denied one answers false immediately and
        // then still falls through to show the system dialog.
        if (result == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(true);
            return;
        } else if (result == PackageManager.PERMISSION_DENIED) {
            if (callback != null) {
                callback.invoke(false);
            }
        }
        requestPermission(permission);
    }

    /**
     * Assigned once in the constructor from ACache.get and used only by cacheAdInfo.
     */
    private ACache mCache;
    @ReactMethod
    public void cacheAdInfo(String imageUrl, String adUrl){
        Log.d("缓存图片url",imageUrl);
        Log.d("缓存跳转url",adUrl);

        // The ad entry is stored as one JSON object {imgUrl, adUrl} under the key "adInfo".
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("imgUrl", imageUrl);
            adInfo.put("adUrl", adUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCache.put("adInfo", adInfo);
    }
}
