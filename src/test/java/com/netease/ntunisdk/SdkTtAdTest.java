/*
 * Tests SdkTtAd's rewarded-video flow through extendFunc requests for channel bytedance_ad,
 * collecting the answers as JSON. Loading needs READ_PHONE_STATE. If it is granted, the ad loads
 * at once; otherwise a permission dialog appears, and the load goes ahead after skip, or after the
 * permission result when the player allows. Showing a loaded ad answers in order, with the reward
 * and its client confirmation depending on TTRewardVideoAd's reward flag and the
 * CONFIRM_ADVERTISEMENT_IN_CLIENT feature, both reset in tearDown.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkTtAdTest {
    private Activity activity;
    private SdkTtAd channel;
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new SdkTtAd(activity);
        channel.setExtendFuncListener(json -> {
            try {
                answers.add(new JSONObject(json));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // init takes a null listener here.
        channel.init(null);
    }

    @After
    public void tearDown() {
        SdkMgr.getInst().setFeature("CONFIRM_ADVERTISEMENT_IN_CLIENT", false);
        TTRewardVideoAd.setRewardVerified(true);
    }

    private void request(String methodId, String adUnitId, String orderId) {
        // Built by string concatenation, so the values passed must not contain quotes.
        channel.extendFunc("{\"methodId\":\"" + methodId + "\",\"channel\":\"bytedance_ad\",\"adUnitId\":\""
                + adUnitId + "\",\"orderId\":\"" + orderId + "\"}");
    }

    private List<String> methods() throws Exception {
        List<String> methods = new ArrayList<>();
        for (JSONObject answer : answers) {
            methods.add(answer.getString("methodId"));
        }
        return methods;
    }

    private void click(int button) {
        // Takes Robolectric's most recently shown alert dialog. It must still be showing, or the
        // click would test a closed dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the work posted by the click before the test checks answers or permission requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadAdWithPermissionGrantedLoadsAtOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        request("loadAd", "load-u1", "o1");
        assertEquals(Collections.singletonList("onAdLoaded"), methods());
        assertEquals("load-u1", answers.get(0).getString("adUnitId"));
        assertEquals("o1", answers.get(0).getString("orderId"));
        assertEquals("bytedance_ad", answers.get(0).getString("channel"));
    }

    @Test
    public void loadAdWithoutPermissionAsksFirst() throws Exception {
        // Without the permission, the load waits on the dialog and nothing is answered yet.
        request("loadAd", "load-u2", "o2");
        assertTrue(answers.isEmpty());
        click(DialogInterface.BUTTON_POSITIVE);
        // Allowing only starts the system permission request; the load still waits for the result.
        assertTrue(answers.isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Two permissions are requested: phone state and coarse location.
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION},
                asked.requestedPermissions);
        // Even with both permissions denied, the result triggers the load, so onAdLoaded arrives.
        channel.sdkOnRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("onAdLoaded"), methods());

        request("loadAd", "load-u3", "o3");
        // Skipping loads at once without a permission request, and the second onAdLoaded carries
        // load-u3.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("onAdLoaded", "onAdLoaded"), methods());
        assertEquals("load-u3", answers.get(1).getString("adUnitId"));
    }

    @Test
    public void showAdReportsPlaybackAndConfirmsReward() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkMgr.getInst().setFeature("CONFIRM_ADVERTISEMENT_IN_CLIENT", true);
        request("loadAd", "show-u1", "o1");
        // Clearing the answers leaves only those from the show request.
        answers.clear();
        request("showAd", "show-u1", "o2");
        assertEquals(Arrays.asList("onAdOpened", "onVideoComplete", "onAdRewarded", "onAdClosed"), methods());
        // The reward answer carries the show request's orderId, o2, not the load's o1.
        assertEquals("o2", answers.get(2).getString("orderId"));
        // The client-side confirmation shows up only as this log line under tag SdkTtAd.
        assertTrue(logged("onResult:SUCCESS"));
    }

    @Test
    public void showAdWithUnverifiedRewardGrantsNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkMgr.getInst().setFeature("CONFIRM_ADVERTISEMENT_IN_CLIENT", true);
        // With the reward unverified, onAdRewarded is left out and no confirm_adv_rw line is
        // logged.
        TTRewardVideoAd.setRewardVerified(false);
        request("loadAd", "show-u3", "o1");
        answers.clear();
        request("showAd", "show-u3", "o2");
        assertEquals(Arrays.asList("onAdOpened", "onVideoComplete", "onAdClosed"), methods());
        assertFalse(logged("confirm_adv_rw"));
    }

    @Test
    public void showAdBeforeLoadFailsAndForeignRequestsAreIgnored() throws Exception {
        // Showing a unit that was never loaded answers onAdFailedToLoad with code -1.
        request("showAd", "show-u2", "o1");
        assertEquals(Collections.singletonList("onAdFailedToLoad"), methods());
        assertEquals(-1, answers.get(0).getInt("code"));

        // A request for another channel, the unknown method hideAd, and an empty adUnitId are all
        // ignored, so one answer remains.
        channel.extendFunc("{\"methodId\":\"showAd\",\"channel\":\"other_ad\",\"adUnitId\":\"show-u2\"}");
        channel.extendFunc("{\"methodId\":\"hideAd\",\"channel\":\"bytedance_ad\",\"adUnitId\":\"show-u2\"}");
        request("showAd", "", "o1");
        assertEquals(1, answers.size());
    }

    private static boolean logged(String text) {
        // Reads the log lines Robolectric captured under tag SdkTtAd.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkTtAd")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
