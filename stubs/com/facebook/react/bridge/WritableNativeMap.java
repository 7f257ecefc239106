// Stands in for React Native, the host: only the members used here.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A HashMap here, printing as {key=value}; React Native's map lives in native memory and is no
 * java.util.Map.
 */
public class WritableNativeMap extends HashMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }
}
