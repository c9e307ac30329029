/*
 * Tests that SdkGroMoreAd's init reports 0 once, and that extendFunc requests, given as JSON or as
 * a method name with an argument, are each answered. Every answer is JSON carrying the channel
 * name, the method, the APPID and APP_NAME properties, the Android ID and the debug flag. It also
 * checks that both version getters come from SdkFuncImpl.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.unisdk.gromoread.SdkFuncImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkGroMoreAdTest {

    @After
    public void tearDown() {
        // isDebug is static, so it is reset to keep the true value set below out of other tests.
        UniSdkUtils.isDebug = false;
    }

    @Test
    public void initHandsIdsToServiceAndAnswersComeBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written to secure settings before the channel is built; the answer must carry this same
        // value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        UniSdkUtils.isDebug = true;
        SdkGroMoreAd channel = new SdkGroMoreAd(activity);
        channel.setPropStr("APPID", "5001");
        channel.setPropStr("APP_NAME", "game");
        List<String> answers = new ArrayList<>();
        channel.setExtendFuncListener(answers::add);
        List<Integer> inits = new ArrayList<>();

        channel.init(inits::add);
        // A second init with a null listener adds nothing and must not throw, so inits stays [0].
        channel.init(null);
        assertEquals(Collections.singletonList(0), inits);

        channel.extendFunc("{\"methodId\":\"showAd\"}");
        // The two-argument form is answered too, with methodId loadAd.
        channel.extendFunc("loadAd", "slot-1");
        assertEquals(2, answers.size());
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("gro_more_ad", answer.getString("channel"));
        assertEquals("showAd", answer.getString("methodId"));
        assertEquals("5001", answer.getString("appId"));
        assertEquals("game", answer.getString("appName"));
        assertEquals("a1b2c3", answer.getString("androidId"));
        assertTrue(answer.getBoolean("debug"));
        assertEquals("loadAd", new JSONObject(answers.get(1)).getString("methodId"));

        String version = SdkFuncImpl.getInstance().getSdkVersion();
        assertEquals(version, channel.getSDKVersion());
        // The UniSDK version is the SDK version with "(1)" appended; for example, "x" becomes
        // "x(1)".
        assertEquals(version + "(1)", channel.getUniSDKVersion());
    }
}
