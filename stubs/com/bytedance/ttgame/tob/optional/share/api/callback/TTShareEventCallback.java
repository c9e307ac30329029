/*
 * Stand-in for the share service's result callback.
 */
package com.bytedance.ttgame.tob.optional.share.api.callback;

import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;

public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult result);
}
