// Stand-in for React Native (the JS host is not served for the JVM): a JS function handed to Java.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
