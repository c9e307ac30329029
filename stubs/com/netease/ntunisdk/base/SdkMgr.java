/*
 * Stand-in for the channel host's SdkMgr: the running game's channel, global props and features.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SdkMgr {
    private static final SdkMgr INSTANCE = new SdkMgr();

    private final Map<String, String> props = new HashMap<>();
    private final Set<String> features = new HashSet<>();
    private String channel;

    public static SdkMgr getInst() {
        return INSTANCE;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }

    public void setFeature(String name, boolean on) {
        if (on) {
            features.add(name);
        } else {
            features.remove(name);
        }
    }
}
