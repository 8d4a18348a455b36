/*
 * Boots the app under Robolectric inside one JUnit test and feeds it a script of calls. main runs
 * that test through JUnitCore and turns the result into the exit status. run reads the script line
 * by line and sends each line to a sleep, a broadcast or a reflective module call. After every
 * line it drains the main looper and reports new events and toasts. call, value and json convert
 * between the script's JSON and the bridge's argument and map types.
 */
package com.brilavex.android.example;

import android.content.Intent;
import android.os.Looper;

import com.brilavex.android.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * The JS side of the app, as a short example: starts MainActivity under Robolectric, then runs one
 * call a line from the file named by -Dcalls (standard input without it):
 *   Module.method(arguments as JSON)    callbacks are left out: each prints what it is called with
 *   broadcast ACTION {"extra": "value"} sends a broadcast as the push service does
 *   sleep MILLISECONDS                  lets a download in the background go on
 * and prints each callback's arguments, each event sent to JS and each toast shown.
 */
@RunWith(RobolectricTestRunner.class)
public class JsSide {
    public static void main(String[] args) {
        // JUnitCore runs the class as a test, so the Robolectric runner named on it provides an
        // Android environment even when started from a plain main.
        Result result = new JUnitCore().run(JsSide.class);
        result.getFailures().forEach(failure -> System.out.println("app crashed: " + failure.getTrace()));
        // The status is 0 unless the test itself fails; an error on a single line is caught,
        // printed and does not fail it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        ReactContext context = host.getReactContext();
        String calls = System.getProperty("calls", "-");
        BufferedReader in = new BufferedReader(calls.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(calls));
        int toasts = 0;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("sleep ")) {
                    Thread.sleep(Long.parseLong(line.substring(6).trim()));
                } else if (line.startsWith("broadcast ")) {
                    // The line splits into at most two parts: the action, then the rest as one
                    // JSON object, so spaces inside the JSON are kept. A bare action gets no
                    // extras.
                    String[] parts = line.substring(10).trim().split("\\s+", 2);
                    Intent intent = new Intent(parts[0]);
                    JSONObject extras = new JSONObject(parts.length > 1 ? parts[1] : "{}");
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, extras.getString(key));
                    }
                    activity.sendBroadcast(intent);
                } else {
                    // Example: PluginList.getLocalStorage("token") gives module PluginList, method
                    // getLocalStorage and the array ["token"]. A line with no ( throws here and is
                    // reported as an error.
                    int open = line.indexOf('(');
                    String[] name = line.substring(0, open).split("\\.");
                    call(host.getNativeModule(name[0]), name[1],
                            new JSONArray("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]"));
                }
            } catch (Exception e) {
                // Method.invoke wraps whatever the module throws in an InvocationTargetException,
                // so the cause is printed when there is one.
                System.out.println("  error: " + (e.getCause() != null ? e.getCause() : e));
            }
            // Posted main-thread work runs first, so receivers, events and toasts caused by this
            // line appear before they are reported.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] event : context.events) {
                System.out.println("  event " + event[0] + ": " + json(event[1]));
            }
            context.events.clear();
            // Only the count is compared, so if one line shows several toasts, only the latest
            // text is printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void call(Object module, String methodName, JSONArray args) throws Exception {
        for (Method method : module.getClass().getMethods()) {
            // The first public method with this name and the ReactMethod annotation is called;
            // later overloads are never tried.
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                // Callback parameters take no JSON argument and print what they are invoked with,
                // e.g. "  callback["abc"]". The other parameters consume the array in order, so a
                // missing trailing argument arrives as null.
                if (types[i] == Callback.class) {
                    values[i] = (Callback) result -> System.out.println("  callback" + json(result));
                } else {
                    values[i] = value(types[i], args.opt(next++));
                }
            }
            method.invoke(module, values);
            return;
        }
        throw new NoSuchMethodException(methodName);
    }

    /**
     * JSON null or an absent value gives null whatever the parameter type.
     */
    private static Object value(Class<?> type, Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        } else if (type == ReadableMap.class) {
            WritableNativeMap map = new WritableNativeMap();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.putString(key, object.optString(key));
            }
            return map;
        } else if (type == int.class) {
            return ((Number) json).intValue();
        } else if (type == boolean.class) {
            return json;
        }
        return json.toString();
    }

    /**
     * Maps are converted through toHashMap, and anything else that is not an array becomes a
     * quoted string, so the number 200 prints as "200".
     */
    private static String json(Object value) {
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(item instanceof ReadableMap ? new JSONObject(((ReadableMap) item).toHashMap()) : item);
            }
            return array.toString();
        }
        return value instanceof ReadableMap ? new JSONObject(((ReadableMap) value).toHashMap()).toString()
                : JSONObject.quote(String.valueOf(value));
    }
}
