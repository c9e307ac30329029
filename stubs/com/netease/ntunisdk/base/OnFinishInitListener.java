/*
 * Stand-in for the channel host's init listener: 0 is success.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
