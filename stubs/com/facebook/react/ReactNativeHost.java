// Stand-in for React Native (the JS host is not served for the JVM): builds the context and the
// modules from the packages, once, and asks for the JS bundle to load. No JS engine runs here: the
// JS side calls the modules found by name.
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** Null means the bundle that ships in the apk. */
    protected String getJSBundleFile() {
        return null;
    }

    public synchronized ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    // A repeated name replaces the earlier module; React Native throws unless the
                    // module allows overriding.
                    modules.put(module.getName(), module);
                }
            }
            String bundle = getJSBundleFile();
            Log.i("ReactNativeHost", "JS bundle: " + (bundle == null ? "assets://index.android.bundle" : bundle));
        }
        return reactContext;
    }

    public NativeModule getNativeModule(String name) {
        getReactContext();
        return modules.get(name);
    }
}
