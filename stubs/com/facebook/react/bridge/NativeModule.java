// Stand-in for React Native (the JS host is not served for the JVM): a module JS reaches by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
