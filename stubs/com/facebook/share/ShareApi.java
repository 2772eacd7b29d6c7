// Stand-in for the Facebook SDK's Graph API share (sign-in service stand-in): there is no Graph
// API here, so every share answers onError.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("no Graph API"));
    }
}
