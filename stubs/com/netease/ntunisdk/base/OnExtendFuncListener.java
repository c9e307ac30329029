/*
 * Stand-in for the channel host's listener that receives a channel's extend answers (JSON).
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
