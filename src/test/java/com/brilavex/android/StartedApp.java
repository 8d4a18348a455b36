package com.brilavex.android;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its manifest, as the launcher does; the tests call the modules its host built. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    protected MainActivity activity;
    protected ReactNativeHost host;
    protected ReactContext context;
    /** The arguments of each call of {@link #callback}. */
    protected final List<Object[]> answers = new ArrayList<>();
    /**
     * Each call appends its arguments. JUnit makes a new instance per test, so every test starts
     * with an empty list.
     */
    protected final Callback callback = answers::add;

    @Before
    public void startApp() {
        // setup runs create, start and resume, so the host and its React context exist before each
        // test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        context = host.getReactContext();
    }

    /** The first argument of the latest answer; a map as JS sees it. */
    protected Object answer() {
        // Throws when nothing has answered yet. Only the first argument is read.
        Object value = answers.get(answers.size() - 1)[0];
        return value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value;
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package visible to the package manager, so installed checks and app launches
        // see it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        // Runs work posted to the main looper, such as broadcasts, toasts and share results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
