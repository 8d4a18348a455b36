// Stand-in for React Native (the JS host is not served for the JVM): an app that holds a host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
