/*
 * Stand-in for the channel host's ModulesManager: answers the device-info module's getUDID query
 * with the device's Android id.
 */
package com.netease.ntunisdk.modules.api;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

public class ModulesManager {
    private static final ModulesManager INSTANCE = new ModulesManager();

    private Context context;

    public static ModulesManager getInst() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Answers {"methodId":"getUDID"} with the Android id; anything else gets "". */
    public String extendFunc(String module, String subModule, String json) {
        String methodId = "";
        try {
            methodId = new JSONObject(json).optString("methodId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (context == null || !"getUDID".equals(methodId)) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
