/*
 * Lets JavaScript hide or restore the status and navigation bars of the current activity. hideBar
 * encodes the request as a Message whose arg1 is 1 for hide and 2 for show. A handler bound to the
 * main looper then applies the flags, because window decor changes must happen on the UI thread
 * while bridge methods run on a background thread.
 */
package com.fenlerex.modules;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class FullScreenModule extends ReactContextBaseJavaModule {
    public FullScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "fullScreen";
    }

    @ReactMethod
    public void hideBar(boolean hide) {
        Message msg = new Message();
        if (hide) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
        }
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main looper. Any arg1 other than 1 is treated as a show request.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                // Between Honeycomb and KitKat, both exclusive, the bars are hidden without
                // immersive mode. On KitKat and later, IMMERSIVE_STICKY is added so a swipe brings
                // the bars back only briefly. At Honeycomb or below, nothing changes.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    // View.VISIBLE and SYSTEM_UI_FLAG_VISIBLE are both 0, so either branch clears
                    // every system UI flag set by the hide path.
                    getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

            }
        }
    };
}
