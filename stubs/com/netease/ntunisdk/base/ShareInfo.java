/*
 * Stand-in for the channel host's ShareInfo: what a game asks a channel to share.
 */
package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo {
    private String type;
    private String title;
    private String text;
    private String desc;
    private String image;
    private String videoUrl;
    private String shareThumb;
    private String link;
    private String tag;
    private String extJson;
    private int shareChannel;

    public static JSONObject obj2Json(ShareInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", info.type);
        json.put("title", info.title);
        json.put("text", info.text);
        json.put("desc", info.desc);
        json.put("image", info.image);
        json.put("videoUrl", info.videoUrl);
        json.put("shareThumb", info.shareThumb);
        json.put("link", info.link);
        json.put("tag", info.tag);
        json.put("extJson", info.extJson);
        json.put("shareChannel", info.shareChannel);
        return json;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getShareThumb() {
        return shareThumb;
    }

    public void setShareThumb(String shareThumb) {
        this.shareThumb = shareThumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }
}
