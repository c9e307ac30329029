/*
 * Tests the SdkDouyinLiveShare channel with a Robolectric activity, GBCommonSDK reset around each
 * test, and listeners that record init codes, share outcomes and extendFunc answers parsed as
 * JSON. Installing the share app is simulated by adding its package to the shadow package manager,
 * and share, hasPlatform and authorize each depend on it. The IS_REQUEST_SHARE_ID property on
 * SdkMgr, cleared in tearDown, decides whether a share also answers with onShareFinished through
 * extendFunc.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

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

@RunWith(RobolectricTestRunner.class)
public class SdkDouyinLiveShareTest {
    /**
     * The package whose presence the channel checks before sharing or authorizing.
     */
    private static final String SHARE_APP = "com.ss.android.ugc.aweme";

    private Activity activity;
    private SdkDouyinLiveShare channel;
    private final List<Integer> inits = new ArrayList<>();
    private final List<Boolean> shares = new ArrayList<>();
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // GBCommonSDK keeps static state such as init and the cloud flag, so resetting it keeps
        // one test's state out of the next.
        GBCommonSDK.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new SdkDouyinLiveShare(activity);
        channel.setShareListener(shares::add);
        channel.setExtendFuncListener(json -> {
            try {
                answers.add(new JSONObject(json));
            } catch (Exception e) {
                // An answer that is not JSON fails the test at once instead of being skipped.
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void tearDown() {
        // SdkMgr is shared by the whole process, so leaving the property set would change later
        // tests.
        SdkMgr.getInst().setPropStr("IS_REQUEST_SHARE_ID", null);
        GBCommonSDK.reset();
    }

    private void installShareApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = SHARE_APP;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void start() {
        // sdkOnCreate has to come before init; without it, init reports 1 (see the first test).
        channel.sdkOnCreate(null);
        channel.init(inits::add);
    }

    /**
     * Both an image and a video path are set, so every share type has content. One test clears the
     * image to get error -3.
     */
    private static ShareInfo shareInfo(String type) {
        ShareInfo info = new ShareInfo();
        info.setType(type);
        info.setTitle("title");
        info.setImage("/sdcard/shot.png");
        info.setVideoUrl("/sdcard/clip.mp4");
        return info;
    }

    @Test
    public void initNeedsOnCreateAndSecondInitReportsAtOnce() {
        // Without sdkOnCreate, init reports 1 and GBCommonSDK stays uninitialized.
        channel.init(inits::add);
        assertEquals(Collections.singletonList(1), inits);
        assertFalse(GBCommonSDK.isInited());

        start();
        assertTrue(GBCommonSDK.isInited());
        // A second init after a successful one reports 0 again right away, giving [1, 0, 0].
        channel.init(inits::add);
        assertEquals(Arrays.asList(1, 0, 0), inits);
    }

    @Test
    public void sharesEachTypeWhenInstalled() throws Exception {
        start();
        installShareApp();
        // Set on the channel before the mini-program share.
        channel.setPropStr("MINI_PROGRAM_APPID", "tt-mini");
        for (String type : new String[] {"TYPE_IMAGE", "TYPE_VIDEO", "TYPE_MINI_PROGRAM"}) {
            channel.share(shareInfo(type));
        }
        // With IS_REQUEST_SHARE_ID unset, success reaches only the share listener and no
        // extendFunc answer is sent.
        assertEquals(Arrays.asList(true, true, true), shares);
        assertTrue(answers.isEmpty());

        // With the value "1", each share also answers onShareFinished with errorCode 0, a
        // non-empty shareId that differs per share, and the shared type echoed back.
        SdkMgr.getInst().setPropStr("IS_REQUEST_SHARE_ID", "1");
        channel.share(shareInfo("TYPE_IMAGE"));
        channel.share(shareInfo("TYPE_MINI_PROGRAM"));
        assertEquals(Arrays.asList(true, true, true, true, true), shares);
        assertEquals(2, answers.size());
        for (JSONObject answer : answers) {
            assertEquals("onShareFinished", answer.getString("methodId"));
            assertEquals(0, answer.getInt("errorCode"));
            assertFalse(answer.getJSONObject("result").getString("shareId").isEmpty());
        }
        assertEquals("TYPE_MINI_PROGRAM", answers.get(1).getJSONObject("result").getJSONObject("shareInfo").getString("type"));
        assertNotEquals(answers.get(0).getJSONObject("result").getString("shareId"),
                answers.get(1).getJSONObject("result").getString("shareId"));
    }

    @Test
    public void shareFailsWhenNotInstalledNullOrInCloud() throws Exception {
        start();
        SdkMgr.getInst().setPropStr("IS_REQUEST_SHARE_ID", "1");
        // Sharing while the app is missing gives false and an answer with errorCode -1.
        channel.share(shareInfo("TYPE_VIDEO"));
        assertEquals(Collections.singletonList(false), shares);
        assertEquals(-1, answers.get(0).getInt("errorCode"));

        installShareApp();
        // A null ShareInfo, and a cloud run even with the app installed, both give false. Neither
        // sends an answer, so only one answer exists.
        channel.share(null);
        GBCommonSDK.setRunningCloud(true);
        channel.share(shareInfo("TYPE_IMAGE"));
        assertEquals(Arrays.asList(false, false, false), shares);
        assertEquals(1, answers.size());
    }

    @Test
    public void shareWithIncompleteContentFailsAsOtherError() throws Exception {
        start();
        installShareApp();
        SdkMgr.getInst().setPropStr("IS_REQUEST_SHARE_ID", "1");
        ShareInfo info = shareInfo("TYPE_IMAGE");
        // A missing image for an image share fails with errorCode -3.
        info.setImage(null);
        channel.share(info);
        assertEquals(Collections.singletonList(false), shares);
        assertEquals(-3, answers.get(0).getInt("errorCode"));
    }

    @Test
    public void hasPlatformOnlyForItsNamesWhenInstalled() {
        start();
        // Each name is accepted only once the app is installed. douyinshare, DOUYIN and
        // toutiao_sdk match, while weibo does not.
        assertFalse(channel.hasPlatform("douyinshare"));
        installShareApp();
        assertTrue(channel.hasPlatform("douyinshare"));
        assertTrue(channel.hasPlatform("DOUYIN"));
        assertTrue(channel.hasPlatform("toutiao_sdk"));
        assertFalse(channel.hasPlatform("weibo"));
    }

    @Test
    public void extendFuncAuthorizesAndAnswersUnknownMethods() throws Exception {
        start();
        // An authorize without a channel is still answered, here with -1 and no authCode because
        // the app is missing.
        channel.extendFunc("{\"methodId\":\"authorize\"}");
        assertEquals(-1, answers.get(0).getInt("errorCode"));
        assertFalse(answers.get(0).has("authCode"));

        installShareApp();
        channel.extendFunc("{\"methodId\":\"authorize\",\"channel\":\"douyinshare\"}");
        assertEquals(0, answers.get(1).getInt("errorCode"));
        assertFalse(answers.get(1).getString("authCode").isEmpty());

        // An unknown method for this channel is answered with respCode 1, a different key from
        // errorCode.
        channel.extendFunc("{\"methodId\":\"nope\",\"channel\":\"douyinshare\"}");
        assertEquals(1, answers.get(2).getInt("respCode"));

        // An unknown method without a channel, an authorize for another channel, and a request
        // without methodId each get no answer, so the count stays 3.
        channel.extendFunc("{\"methodId\":\"nope\"}");
        channel.extendFunc("{\"methodId\":\"authorize\",\"channel\":\"other\"}");
        channel.extendFunc("{\"channel\":\"douyinshare\"}");
        assertEquals(3, answers.size());
    }

    @Test
    public void loginSessionUidAndShareChannel() {
        channel.setPropStr("SESSION", "s-1");
        channel.setPropStr("UIN", "u-1");
        // SESSION and UIN are returned only after login; before it, the session is "not_login" and
        // the uid is empty.
        assertEquals("not_login", channel.getLoginSession());
        assertEquals("", channel.getLoginUid());
        channel.login();
        assertEquals("s-1", channel.getLoginSession());
        assertEquals("u-1", channel.getLoginUid());

        ShareInfo info = new ShareInfo();
        // Share channel 302 maps to douyinshare, and 301 maps to an empty string.
        info.setShareChannel(302);
        assertEquals("douyinshare", channel.specialShareChannel(info));
        info.setShareChannel(301);
        assertEquals("", channel.specialShareChannel(info));
    }
}
