/*
 * Gives the cache module a 512 KB file in an internal subfolder and a 1 MB file in the external
 * cache, with external storage mounted. It then checks three things: the size reads 1.50MB,
 * clearing deletes both files at once, and the clear callback waits exactly a second on the main
 * looper.
 */
package com.fenlerex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.fenlerex.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static File write(File dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength makes a file of the exact size without writing its bytes.
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void sizeCountsBothCachesAndClearingEmptiesThemBeforeTheDelayedCallback() throws Exception {
        // Set before anything reads the state, so both sizing and clearing take in the external
        // cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReactHost host = new ReactHost();
        CacheManager cache = host.module("CacheManager");
        File inner = write(host.activity.getCacheDir(), "images/a", 512 * 1024);
        File outer = write(host.activity.getExternalCacheDir(), "b", 1024 * 1024);
        List<Object> answers = new ArrayList<>();

        cache.getCacheSizeWithCallback(args -> answers.add(args[0]));
        cache.clearCacheWithCallback(args -> answers.add("cleared"));
        assertFalse(inner.exists() || outer.exists());
        // At 999 ms only the size answer is there; one more millisecond releases the clear
        // callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(Arrays.asList("1.50MB"), answers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        cache.getCacheSizeWithCallback(args -> answers.add(args[0]));
        // No idle after this call, so the size answer arrived before the method returned: 0B, both
        // caches empty.
        assertEquals(Arrays.asList("1.50MB", "cleared", "0B"), answers);
    }
}
