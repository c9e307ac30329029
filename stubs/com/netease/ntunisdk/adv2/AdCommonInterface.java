/*
 * Stand-in for the channel host's ad framework: one ad unit of a channel.
 */
package com.netease.ntunisdk.adv2;

public interface AdCommonInterface {
    void load(AdUnit adUnit);

    void show(AdUnit adUnit);
}
