// Stand-in for the Facebook SDK's share dialog (sign-in service stand-in): its web dialog is
// always there; show starts a share activity for result with the quote extra and the URL as data.
// A result's "postId" extra is the shared post.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result(data.getStringExtra("postId")));
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE", content.getContentUrl());
        intent.putExtra("quote", content.getQuote());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
