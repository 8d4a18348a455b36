// Stand-in for Umeng analytics (an analytics service, not served): keeps and logs what it is told.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Each report as {call, arguments...}. */
    public static final List<Object[]> reports = new ArrayList<>();

    private static void report(Object... report) {
        reports.add(report);
        Log.i("MobclickAgent", Arrays.toString(report));
    }

    public static void onPageStart(String page) {
        report("onPageStart", page);
    }

    public static void onPageEnd(String page) {
        report("onPageEnd", page);
    }

    public static void onProfileSignIn(String puid) {
        report("onProfileSignIn", puid);
    }

    public static void onProfileSignIn(String provider, String puid) {
        report("onProfileSignIn", provider, puid);
    }

    /**
     * The context is ignored here, whereas Umeng's agent uses it to send the event to its service.
     */
    public static void onEvent(Context context, String eventId) {
        report("onEvent", eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        report("onEvent", eventId, attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        report("onEventValue", eventId, attributes, value);
    }
}
