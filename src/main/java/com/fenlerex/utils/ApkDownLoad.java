/*
 * Downloads a file through the system DownloadManager into a public external folder and opens the
 * package installer when a download completes. The constructor registers a receiver for completion
 * broadcasts. execute cancels any earlier download whose id is kept in preferences, enqueues the
 * new one and stores its id. The receiver later passes that stored id to installApk. The folder
 * name lives in a static field, so the most recently constructed instance decides both where
 * downloads go and where installApk looks.
 */
package com.fenlerex.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URISyntaxException;

public class ApkDownLoad {
    /**
     * Preferences key for the current download id. execute treats a stored value of -1 as no
     * earlier download.
     */
    public static final String APK_DOWNLOAD_ID = "apkDownloadId";
    public static String DOWNLOAD_FOLDER_NAME;
    public static final String DOWNLOAD_FILE_NAME = "upda.apk";
    private Context context;
    private String url;
    private DownloadManager downloadManager;
    private CompleteReceiver completeReceiver;
    private String notificationTitle;
    private String notificationDescription;

    public ApkDownLoad(Context context, String url, String notificationTitle, String notificationDescription, String folder) {
        this.context = context;
        this.url = url;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        DOWNLOAD_FOLDER_NAME = folder;
        Log.e("TAG", "folder:" + folder);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        // The filter matches every download completion broadcast, not only the one enqueued here.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void execute() {
        long id = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        if (id != -1) {
            // The earlier download is removed first, so only one update file and one stored id
            // exist at a time.
            downloadManager.remove(id);
            PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(notificationTitle);
        request.setDescription(notificationDescription);
        // Mobile and Wi-Fi are both allowed. The notification stays visible after completion so
        // the user can tap it.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);

        File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!file.exists() || file.isDirectory()) {
            file.mkdirs();
        }

        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's extension. A URL without a recognized
        // extension yields null here.
        String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(type);
        long apkDownloadId = downloadManager.enqueue(request);
        PreferencesUtils.putLong(context, APK_DOWNLOAD_ID, apkDownloadId);
    }

    private static void installApk(Context context, long downloadApkId) throws URISyntaxException {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);
        Log.i("url", downloadFileUri + "   " + (downloadFileUri != null ? downloadFileUri.getPath() : null));
        // Below Android M, the DownloadManager content URI goes straight to the installer. From M
        // on, a file URI built from the folder under /sdcard is used below Android N. From N on,
        // the content URI is used with read permission granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (downloadFileUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Log.i("DownloadManager", downloadFileUri.toString());
                intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Log.i("DownloadManager", "download error");
            }
        } else {
            if (downloadFileUri != null) {
                File file = new File("/sdcard/" + DOWNLOAD_FOLDER_NAME + "/" + DOWNLOAD_FILE_NAME);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Log.i("DownloadManager", downloadFileUri.toString());
                intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file) : downloadFileUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        }
    }

    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Installs the stored download once a download completes
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                try {
                    // The broadcast's own download id is not read, so any completed download
                    // triggers installation of the stored id.
                    installApk(context, PreferencesUtils.getLong(context, APK_DOWNLOAD_ID));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
