/*
 * Exposes two JavaScript-callable methods under the name CacheManager. One clears the app cache
 * through DataCleanManager and answers after a fixed one-second delay. The other reports the cache
 * size as a string.
 */
package com.fenlerex.modules;

import android.os.Handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fenlerex.utils.DataCleanManager;

public class CacheManager extends ReactContextBaseJavaModule {
    public CacheManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CacheManager";
    }

    @ReactMethod
    public void clearCacheWithCallback(final Callback callback) {
        // Clearing runs synchronously on the calling thread. It finishes before the delayed
        // callback is even scheduled.
        DataCleanManager.clearAllCache(getCurrentActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.invoke();
            }
        }, 1000);
    }


    @ReactMethod
    public void getCacheSizeWithCallback(final Callback callback) {
        try {
            String total = DataCleanManager.getTotalCacheSize(getCurrentActivity());
            callback.invoke(total);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the exception message goes through the same callback argument as the
            // size, so JavaScript receives a string in both cases.
            callback.invoke(e.getMessage());
        }
    }
}
