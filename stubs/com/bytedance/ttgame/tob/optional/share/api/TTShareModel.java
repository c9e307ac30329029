/*
 * Stand-in for the share service's share request.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;

import java.util.List;

import org.json.JSONObject;

public class TTShareModel {
    public String title;
    public String text;
    public List<String> imageList;
    public List<String> videoList;
    public List<String> hashTagList;
    public TTShareItemType shareType;
    public TTShareContentType contentType;
    public TTDYMicroAppInfo microAppInfo;
    public JSONObject gameExtra;
    public String state;
    public TTShareEventCallback eventCallback;

    public static class Builder {
        private final TTShareModel model = new TTShareModel();

        public Builder setTitle(String title) {
            model.title = title;
            return this;
        }

        public Builder setText(String text) {
            model.text = text;
            return this;
        }

        public Builder setImageList(List<String> imageList) {
            model.imageList = imageList;
            return this;
        }

        public Builder setVideoList(List<String> videoList) {
            model.videoList = videoList;
            return this;
        }

        public Builder setHashTagList(List<String> hashTagList) {
            model.hashTagList = hashTagList;
            return this;
        }

        public Builder setShareType(TTShareItemType shareType) {
            model.shareType = shareType;
            return this;
        }

        public Builder setShareContentType(TTShareContentType contentType) {
            model.contentType = contentType;
            return this;
        }

        public Builder setMicroAppInfo(TTDYMicroAppInfo microAppInfo) {
            model.microAppInfo = microAppInfo;
            return this;
        }

        public Builder setGameExtra(JSONObject gameExtra) {
            model.gameExtra = gameExtra;
            return this;
        }

        public Builder setState(String state) {
            model.state = state;
            return this;
        }

        public Builder setEventCallBack(TTShareEventCallback eventCallback) {
            model.eventCallback = eventCallback;
            return this;
        }

        public TTShareModel build() {
            return model;
        }
    }
}
