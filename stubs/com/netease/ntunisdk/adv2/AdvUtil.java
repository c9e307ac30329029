/*
 * Stand-in for the channel host's ad framework: routes a game's loadAd and showAd requests to the
 * channel's ad units, sends the channel's ad events back to the game, and confirms rewards.
 */
package com.netease.ntunisdk.adv2;

import android.content.Context;

import com.netease.ntunisdk.base.SdkBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvUtil {
    public static final int TYPE_REWARDEDVIDEO_ONLY = 1;

    private static final Map<String, AdCommonInterface> AD_UNITS = new HashMap<>();

    public static void init(Context context) {
    }

    /** Calls load or show on the ad unit named by the request, made once per adUnitId. */
    public static void process(String json, NewAdListener listener, int type, SdkBase sdkBase) {
        try {
            JSONObject request = new JSONObject(json);
            String methodId = request.optString("methodId");
            String adUnitId = request.optString("adUnitId");
            AdCommonInterface adv = AD_UNITS.get(adUnitId);
            if (adv == null) {
                adv = listener.newAdv(adUnitId, type == TYPE_REWARDEDVIDEO_ONLY ? "rewardedVideo" : request.optString("advType"));
                AD_UNITS.put(adUnitId, adv);
            }
            AdUnit adUnit = new AdUnit(request.optString("orderId"));
            if ("loadAd".equals(methodId)) {
                adv.load(adUnit);
            } else if ("showAd".equals(methodId)) {
                adv.show(adUnit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends one ad event to the game through the channel's extendFuncCall. */
    public static void onAdCallback(SdkBase sdkBase, String methodId, String adUnitId, AdUnit adUnit, int code, String msg, Object... keyValues) {
        if (sdkBase == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("channel", sdkBase.getChannel());
            answer.put("methodId", methodId);
            answer.put("adUnitId", adUnitId);
            answer.put("orderId", adUnit == null ? "" : adUnit.orderId);
            answer.put("code", code);
            answer.put("msg", msg);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                answer.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            }
            sdkBase.extendFuncCall(answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Confirms the reward of a unit: success once the ad was watched to its end. */
    public static void confirmAdv(String channel, String adUnitId, AdUnit adUnit, AdvGas.AdvGasCallback callback, boolean retry) {
        if (adUnit != null && adUnit.finishTime > 0) {
            callback.onResult(AdvGas.AdvGasCallbackResult.SUCCESS, channel + "/" + adUnitId + " confirmed");
        } else {
            callback.onResult(AdvGas.AdvGasCallbackResult.FAIL, channel + "/" + adUnitId + " not finished");
        }
    }
}
