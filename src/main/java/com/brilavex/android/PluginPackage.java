/*
 * Supplies React Native with the app's native modules and gives the Taobao module the application
 * this package was built with.
 */
package com.brilavex.android;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Hands the app's native modules to React Native: PluginList and RNTaoBaoModule.
 */
public class PluginPackage implements ReactPackage {
    private final MainApplication application;

    public PluginPackage(MainApplication application) {
        this.application = application;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module objects rather than reusing earlier ones.
        return Arrays.<NativeModule>asList(new PluginList(reactContext), new TaoBaoModule(reactContext, application));
    }
}
