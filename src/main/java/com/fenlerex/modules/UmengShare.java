/*
 * Registered under the name BridgeClass, this opens the Umeng share panel for a web link with a
 * title, thumbnail and description. The panel is limited to WeChat chat, WeChat Moments, Qzone and
 * QQ. Both share methods build the same UMWeb media and report through one callback with an
 * integer code: 0 on success, -1 on error and -2 on cancel.
 */
package com.fenlerex.modules;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import javax.annotation.Nullable;

public class UmengShare extends ReactContextBaseJavaModule {
    public UmengShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Adds no constants of its own; the result is whatever the base module supplies.
        return super.getConstants();
    }

    @ReactMethod
    public void umShare(String appId, String appName, String icon, String linkUrl, final Callback callback) {
        // appId is only logged here; nothing else in this method reads it.
        Log.i("UmengShare", appId + "  " + appName + "   " + icon);
        // icon is passed to UMImage as given, and SCALE compression is set on it before it becomes
        // the thumbnail.
        final UMImage image = new UMImage(this.getCurrentActivity(), icon);//网络图片
        image.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(linkUrl);
        web.setTitle(appName);//标题
        web.setThumb(image);  //缩略图
        // The description is fixed text with appName inserted, unlike umShareContent, where the
        // caller supplies it.
        web.setDescription("我正在使用" + appName + "，一起来加入我们享受优惠吧");//描述

        new ShareAction(this.getCurrentActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    // Start is not reported. The callback, which React Native allows to be invoked
                    // only once, is kept for the final outcome.
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        callback.invoke(0);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        callback.invoke(-1);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        callback.invoke(-2);
                    }
                })
                .open();
    }

    /**
     * Same flow and codes as umShare, but title, description, link and thumbnail all come from the
     * caller. Each listener event is also logged under the tag back.
     */
    @ReactMethod
    public void umShareContent(String title, String desc, String shareUrl, String shareImg, final Callback callback) {
        final UMImage image = new UMImage(this.getCurrentActivity(), shareImg);//网络图片
        image.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(desc);//描述
        new ShareAction(this.getCurrentActivity())
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("back", "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("back", "onResult");
                        callback.invoke(0);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("back", "onError");
                        callback.invoke(-1);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("back", "onCancel");
                        callback.invoke(-2);
                    }
                })
                .open();
    }

    @Override
    public String getName() {
        // JavaScript reaches this module by this name, not by the class name.
        return "BridgeClass";
    }
}
