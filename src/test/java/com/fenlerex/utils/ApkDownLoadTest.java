/*
 * Checks ApkDownLoad against Robolectric's DownloadManager. execute enqueues the APK with its
 * title, description and package MIME type, and keeps the request id in preferences. A second
 * execute drops the earlier request, so only one is left. A completion broadcast then opens a view
 * of the download kept under that id.
 */
package com.fenlerex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ApkDownLoadTest {
    @Test
    public void downloadsTheApkOnceAndInstallsItWhenComplete() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        ApkDownLoad update = new ApkDownLoad(app, "http://dl.example/app.apk", "Update", "Version 2", "Download");

        update.execute();
        // The id is read back under ApkDownLoad's preference key.
        long first = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(first));
        assertEquals("http://dl.example/app.apk Update Version 2 application/vnd.android.package-archive",
                request.getUri() + " " + request.getTitle() + " " + request.getDescription() + " " + request.getMimeType());
        // The file is saved as upda.apk in the public Download folder, not under the name in the
        // URL.
        assertTrue(request.getDestination().getPath().endsWith("/Download/upda.apk"));

        update.execute();
        long second = PreferencesUtils.getLong(app, ApkDownLoad.APK_DOWNLOAD_ID);
        // The first request is gone and one is left, so a repeat replaces the download rather than
        // adding one.
        assertNull(downloads.getRequest(first));
        assertEquals(1, downloads.getRequestCount());

        shadowOf(downloads.getRequest(second)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries no download id; the install URI shows the id kept in preferences
        // was used.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Robolectric delivers the broadcast on the main looper, so it must be idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://downloads/all_downloads/" + second), install.getData());
        // NEW_TASK lets an application context start the activity; the read grant lets the viewer
        // open the content URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
    }
}
