/*
 * Stand-in for the share-id client: hands out a share id, unique to each call, that a share
 * carries as its state.
 */
package com.netease.ntunisdk.douyin.ttgame;

import android.app.Activity;

import java.util.UUID;

public class AuthApi {
    private static final AuthApi INSTANCE = new AuthApi();

    private Activity activity;
    private String shareId;

    public static AuthApi getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /** Clears what the last share left. */
    public void resetState() {
        shareId = null;
    }

    public void getShareId(Activity activity, String extJson, Callback<String> callback) {
        shareId = UUID.randomUUID().toString();
        callback.onFinish(shareId, shareId, 0, "success");
    }
}
