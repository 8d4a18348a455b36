// Stand-in for React Native (the JS host is not served for the JVM): walks a ReadableMap's keys.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
