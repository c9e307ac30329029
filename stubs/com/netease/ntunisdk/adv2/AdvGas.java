/*
 * Stand-in for the channel host's ad framework: the reward confirmation's result and callback.
 */
package com.netease.ntunisdk.adv2;

public class AdvGas {
    public enum AdvGasCallbackResult {
        SUCCESS, FAIL
    }

    public interface AdvGasCallback {
        void onResult(AdvGasCallbackResult result, String msg);
    }
}
