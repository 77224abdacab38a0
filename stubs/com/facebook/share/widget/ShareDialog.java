/*
 * Stand-in for the Facebook SDK (sign-in and sharing service): shows content in the Facebook
 * app's share UI, started for result (ACTION_SHARE, played by whoever runs the app) with the extras
 * link, or photos and hashtag. Its RESULT_OK answer may carry a post_id extra.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    private static final int REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Links and photos can be shown. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback,
                data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra("link", content.getContentUrl()), REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        Intent intent = new Intent(ACTION_SHARE).putParcelableArrayListExtra("photos", bitmaps)
                .putExtra("hashtag", content.getShareHashtag().getHashtag());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
