/*
 * Application that owns the single React Native host. It gives the host the app's one module
 * package and a bundle location from the update manager, and it starts an update check when the
 * process starts.
 */
package com.brilavex.android;

import android.app.Application;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import io.aldalio.autoupdate.UpdaterManage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new PluginPackage(MainApplication.this));
        }

        // 有热更新下载的jsbundle时加载它，否则加载apk内默认的
        @Override
        protected String getJSBundleFile() {
            return UpdaterManage.getInstance().getLatestJSCodeLocation();
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 检查js code热更新
        UpdaterManage.init(this);
        // Configured right after init. The check uses the metadata URL and channel from string
        // resources with platform "android", and download progress is only logged as bytes
        // received of total.
        UpdaterManage.getInstance()
                .setUpdateMetadataUrl(getString(R.string.update_metadata_url))
                .setUpdateMetadataPlaform("android")
                .setUpdateMetadataChannel(getString(R.string.update_channel))
                .setDownloadProgressCallback(data -> Log.d("UpdaterManage",
                        "下载进度 " + data.getReceivedBytes() + "/" + data.getTotalBytes()))
                .checkForUpdates();
    }
}
