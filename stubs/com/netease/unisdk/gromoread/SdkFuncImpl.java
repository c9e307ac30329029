/*
 * Stand-in for the GroMore ad service: keeps what the app and activity inits gave it and answers
 * each request through the channel's callback with the request's methodId and the app ids.
 */
package com.netease.unisdk.gromoread;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.SdkBase;

import org.json.JSONObject;

public class SdkFuncImpl {
    private static final String SDK_VERSION = "4.6.0.2";
    private static final SdkFuncImpl INSTANCE = new SdkFuncImpl();

    private Context appContext;
    private String androidId;
    private String appId;
    private String appName;
    private boolean debug;
    private Activity activity;
    private SdkBase sdkBase;
    private OnExtendFuncListener callback;

    public static SdkFuncImpl getInstance() {
        return INSTANCE;
    }

    public void initOnApp(Context context, String androidId, String appId, String appName, boolean debug) {
        this.appContext = context;
        this.androidId = androidId;
        this.appId = appId;
        this.appName = appName;
        this.debug = debug;
    }

    public void initOnSdk(Activity activity, SdkBase sdkBase, OnExtendFuncListener callback) {
        this.activity = activity;
        this.sdkBase = sdkBase;
        this.callback = callback;
    }

    public void extendFunc(String json) {
        String methodId = "";
        try {
            methodId = new JSONObject(json).optString("methodId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        answer(methodId);
    }

    public void extendFunc(String id, Object... objs) {
        answer(id);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    private void answer(String methodId) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("channel", sdkBase.getChannel());
            answer.put("methodId", methodId);
            if (appContext == null || methodId == null || methodId.isEmpty()) {
                answer.put("respCode", 1);
                answer.put("respMsg", appContext == null ? "app not initialised" : "methodId not found");
            } else {
                answer.put("respCode", 0);
                answer.put("respMsg", "success");
                answer.put("appId", appId);
                answer.put("appName", appName);
                answer.put("androidId", androidId);
                answer.put("debug", debug);
                answer.put("packageName", appContext.getPackageName());
            }
            callback.onExtendFuncCall(answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
