/*
 * Stand-in for the share service: shares to the share app.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import android.app.Activity;

public interface IShareService {
    /** -1 when the share app is not installed, else a non-negative value. */
    int isDouYinInstall(Activity activity);

    void share(Activity activity, TTShareModel model);
}
