// Stands in for Umeng's share SDK: a small working replacement.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the share board: picking a platform shares to its app, cancelling calls onCancel. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        // Umeng shows its own share panel; here it is a plain list dialog.
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> share(displayList[which]))
                .setOnCancelListener(dialog -> listener.onCancel(null))
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.packageName)
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.toUrl());
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onError(platform, new ActivityNotFoundException(platform.packageName + " is not installed"));
            return;
        }
        activity.startActivity(intent);
        // Success is reported as soon as the app is started; Umeng reports onResult only after the
        // platform answers.
        listener.onResult(platform);
    }
}
