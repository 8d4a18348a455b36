/*
 * Passes push click payloads to React Native JavaScript as a "clickPush" device event through one
 * shared instance. setContext must supply a ReactContext before any event can reach JavaScript.
 * sendToJS always stores the payload under "PushExtras" first, so it persists even when no context
 * is set or emitting fails.
 */
package com.brilavex.android.push;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brilavex.android.ToolsStorage;

import javax.annotation.Nullable;

public class sendJSMessage  {

    public static sendJSMessage msg ;
    ReactContext reactContext;
    /**
     * Set to true the first time an emit is attempted with a context present; never reset here.
     */
    public boolean hassend = false;

    public static sendJSMessage getInstance() {
        if (msg != null) {
            return msg;
        } else {
            msg = new sendJSMessage();
            return msg;
        }
    }

    public void setContext(ReactContext reactContext){
        this.reactContext = reactContext;


    }


    /**
     * Emits any named event with optional params, and does nothing while no context is set.
     */
    private void sendEvent(String eventName,
                           @Nullable WritableMap params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);

        }
    }


    public void sendToJS(Context context , String s){
        Log.d("pushdebug"," sendToJS===！"+s);
        // Saving before emitting keeps the payload in storage even when the emit below is skipped
        // or throws.
        ToolsStorage.saveStorage(context, "PushExtras", s);

        try {
            if (reactContext != null) {
            hassend = true;
            Log.d("pushdebug"," s##########===！"+s);
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("clickPush" ,s);
            }
        }catch (Exception e){
            Log.d("pushdebug"," s###%%%%%%%===！"+s);
        }



    }

}
