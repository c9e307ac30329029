/*
 * Stand-in for the share service's share result: errorCode 0 is success, -1 not installed.
 */
package com.bytedance.ttgame.tob.optional.share.api;

public class TTShareResult {
    public int errorCode;
    public int subErrorCode;
    public String errorMsg;

    public TTShareResult(int errorCode, int subErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "TTShareResult{errorCode=" + errorCode + ", subErrorCode=" + subErrorCode + ", errorMsg=" + errorMsg + "}";
    }
}
