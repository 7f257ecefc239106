// Stands in for Umeng's share SDK: a small working replacement.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle { SCALE }

    public CompressStyle compressStyle;

    /**
     * The url is dropped; Umeng's UMImage keeps it to fetch the picture.
     */
    public UMImage(Context context, String url) {
    }
}
