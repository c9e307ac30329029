/*
 * Stand-in for the share service's mini-program card.
 */
package com.bytedance.ttgame.tob.optional.share.api;

public class TTDYMicroAppInfo {
    String appId;
    String appTitle;
    String description;
    String appUrl;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
