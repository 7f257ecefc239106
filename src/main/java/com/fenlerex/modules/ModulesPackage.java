/*
 * Builds the app's four bridge modules around the one context it is given. Every call makes new
 * instances, always in the same order.
 */
package com.fenlerex.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/** Hands React Native the app's native modules. */
public class ModulesPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so adding to it or removing from it throws
        // UnsupportedOperationException.
        return Arrays.<NativeModule>asList(
                new PayModule(reactContext),
                new UmengShare(reactContext),
                new CacheManager(reactContext),
                new FullScreenModule(reactContext));
    }
}
