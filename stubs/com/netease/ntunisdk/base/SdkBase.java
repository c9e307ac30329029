/*
 * Stand-in for the channel host's SdkBase: the base class of every channel plug-in. It keeps the
 * channel's props and features, and hands results (init, login, share, extend answers) to what the
 * game set.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SdkBase {
    protected Context myCtx;

    private final Map<String, String> props = new HashMap<>();
    private final Set<String> features = new HashSet<>();
    private boolean loggedIn;
    private OnShareListener shareListener;
    private OnExtendFuncListener extendFuncListener;

    public SdkBase(Context context) {
        myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract void upLoadUserInfo();

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void openManager();

    public abstract void checkOrder(OrderInfo orderInfo);

    public void share(ShareInfo shareInfo) {
        shareFinished(false);
    }

    public boolean hasPlatform(String platform) {
        return false;
    }

    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    public abstract void extendFunc(String json);

    public void extendFunc(String id, Object... objs) {
    }

    public void sdkOnCreate(Bundle bundle) {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setFeature(String name, boolean on) {
        if (on) {
            features.add(name);
        } else {
            features.remove(name);
        }
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }

    public void loginDone(int code) {
        loggedIn = code == 0;
    }

    public boolean hasLogin() {
        return loggedIn;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public void shareFinished(boolean success) {
        if (shareListener != null) {
            shareListener.onShareFinished(success);
        }
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    public void extendFuncCall(String json) {
        if (extendFuncListener != null) {
            extendFuncListener.onExtendFuncCall(json);
        }
    }
}
