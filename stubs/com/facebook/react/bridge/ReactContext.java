// Stand-in for React Native (the JS host is not served for the JVM): the context the modules share.
// Events sent to JS are kept in order, so the JS side can read them.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    /** Each event as {name, data}. */
    public final List<Object[]> events = new ArrayList<>();
    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        // Other interfaces throw ClassCastException here; React Native supports any JS module.
        RCTDeviceEventEmitter emitter = (eventName, data) -> events.add(new Object[]{eventName, data});
        return jsInterface.cast(emitter);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
