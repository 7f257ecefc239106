// Stands in for React Native, the host: only the members used here.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
