/*
 * Stand-in for the channel host's ad framework: a channel that makes its ad units.
 */
package com.netease.ntunisdk.adv2;

public interface NewAdListener {
    AdCommonInterface newAdv(String adUnitId, String advType);
}
