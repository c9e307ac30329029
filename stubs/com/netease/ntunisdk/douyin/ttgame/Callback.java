/*
 * Stand-in for the share-id client's result callback.
 */
package com.netease.ntunisdk.douyin.ttgame;

public interface Callback<T> {
    void onFinish(String state, T response, int errorCode, String message);
}
