// Stand-in for React Native (the JS host is not served for the JVM): makes maps to hand to JS.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
