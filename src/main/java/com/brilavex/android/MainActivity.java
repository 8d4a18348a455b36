/*
 * Activity that shows the React Native root component registered under the name below.
 */
package com.brilavex.android;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * JS端注册的组件名
     */
    @Override
    protected String getMainComponentName() {
        return "brilavex";
    }
}
