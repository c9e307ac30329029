/*
 * Stand-in for the channel host's ad framework: one load or show request.
 */
package com.netease.ntunisdk.adv2;

public class AdUnit {
    public String orderId;
    public long finishTime;

    public AdUnit(String orderId) {
        this.orderId = orderId;
    }

    /** Marks that the player watched the ad to its end. */
    public void markFinishTime() {
        finishTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "AdUnit{orderId=" + orderId + ", finishTime=" + finishTime + "}";
    }
}
