/*
 * Checks that the package lists its modules under their JavaScript names in creation order. It
 * also checks that hideBar switches the activity's decor view between immersive and plain flags.
 */
package com.fenlerex.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.fenlerex.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ModulesPackageTest {
    @Test
    public void packageGivesTheFourModulesUnderTheirJsNames() {
        // getName can differ from the class name: UmengShare answers to BridgeClass and
        // FullScreenModule to fullScreen.
        assertEquals(Arrays.asList("PayModule", "BridgeClass", "CacheManager", "fullScreen"),
                new ReactHost().modules.stream().map(NativeModule::getName).collect(Collectors.toList()));
    }

    @Test
    public void hideBarHidesAndShowsTheBars() {
        ReactHost host = new ReactHost();
        FullScreenModule fullScreen = host.module("fullScreen");
        View decorView = host.activity.getWindow().getDecorView();

        fullScreen.hideBar(true);
        // Idling runs anything hideBar posted to the main looper before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact match: no other flag may remain set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decorView.getSystemUiVisibility());

        fullScreen.hideBar(false);
        shadowOf(Looper.getMainLooper()).idle();
        // false clears every flag, SYSTEM_UI_FLAG_VISIBLE being 0.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decorView.getSystemUiVisibility());
    }
}
