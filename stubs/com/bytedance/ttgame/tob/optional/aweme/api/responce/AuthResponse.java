/*
 * Stand-in for the sign-in service's authorize result.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

public class AuthResponse {
    public String authCode;
    public int errorCode;
    public String errorMsg;

    public AuthResponse(String authCode, int errorCode, String errorMsg) {
        this.authCode = authCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
