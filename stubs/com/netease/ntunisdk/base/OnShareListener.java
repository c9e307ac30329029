/*
 * Stand-in for the channel host's share listener.
 */
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void onShareFinished(boolean success);
}
