/*
 * Stand-in for the sign-in service: authorizes the player through the share app.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;

public interface IAwemeService {
    void authorize(Activity activity, String scope, AwemeAuthCallback callback);
}
