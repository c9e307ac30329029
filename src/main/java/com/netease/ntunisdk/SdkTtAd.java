/*
 * Adapts the ByteDance TTAdSdk rewarded-video SDK to the UniSDK plugin interface, with no login or
 * payment of its own. Requests arrive as JSON through extendFunc and are filtered by method id and
 * channel. A loadAd request may first go through a phone-state permission prompt. adAction then
 * passes the JSON and this instance to AdvUtil.process, and newAdv supplies TtAdImpl ad objects.
 * Each TtAdImpl loads one reward video and, once shown, forwards ad, reward and download events to
 * AdvUtil.onAdCallback under names from getCallbackMethodId. init must run first, since it builds
 * the method set and ad manager the rest depends on.
 */
package com.netease.ntunisdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.netease.ntunisdk.adv2.AdCommonInterface;
import com.netease.ntunisdk.adv2.AdUnit;
import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.adv2.AdvUtil;
import com.netease.ntunisdk.adv2.NewAdListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.json.JSONObject;

public class SdkTtAd extends SdkBase implements NewAdListener
{
    private static final String TAG = "SdkTtAd";
    private static final String CHANNEL = "bytedance_ad";
    private static final String VER = "3.5.0.9";

    private static final String METHOD_SHOW_AD = "showAd";
    private static final String METHOD_LOAD_AD = "loadAd";

    /**
     * Set in init and used by adAction to create mTTAdNative, so init must run before any ad
     * request.
     */
    private TTAdManager mTTAdManager;
    /**
     * Created lazily on the first adAction and copied into each TtAdImpl when it is constructed.
     */
    private TTAdNative mTTAdNative;

    /**
     * Method ids that extendFunc accepts; any other methodId is logged and ignored.
     */
    private HashSet<String> mMethodSet;
    /**
     * Derived from the tag's hash and masked to the low 16 bits, so the value stays in 0..65535
     * even when Math.abs leaves a negative number. Android permission request codes must fit in
     * that range.
     */
    private static final int REQ_CODE = Math.abs(TAG.hashCode()) & 0xFFFF;

    public SdkTtAd(Context ctx)
    {
        super(ctx);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
    }

    @Override
    public void init(final OnFinishInitListener onFinishInitListener)
    {
        // The set is built here and not in the constructor, so extendFunc relies on init having
        // run.
        mMethodSet = new HashSet<String>();
        mMethodSet.add(METHOD_LOAD_AD);
        mMethodSet.add(METHOD_SHOW_AD);

        AdvUtil.init(myCtx);
        mTTAdManager = TTAdSdk.getAdManager();

        if (onFinishInitListener != null)
        {
            // Init is reported finished with code 0 as soon as the ad manager is fetched; nothing
            // asynchronous is awaited.
            onFinishInitListener.finishInit(0);
        }
    }

    @Override
    protected String getUniSDKVersion()
    {
        return getSDKVersion() + "(2)";
    }

    @Override
    public String getChannel()
    {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion()
    {
        return VER;
    }

    /**
     * This channel does no payment or login: checkOrder and the account hooks below do nothing,
     * and the session and uid getters return null.
     */
    @Override
    public void checkOrder(OrderInfo orderInfo)
    {
    }

    @Override
    public String getLoginSession()
    {
        return null;
    }

    @Override
    public String getLoginUid()
    {
        return null;
    }

    @Override
    public void login()
    {
    }

    @Override
    public void logout()
    {
    }

    @Override
    public void openManager()
    {
    }

    @Override
    public void upLoadUserInfo()
    {
    }

    /**
     * Latest accepted extendFunc request, kept so it can be replayed after the permission dialog
     * or permission result. A newer request overwrites it.
     */
    private JSONObject mCachedJsonObj;

    @Override
    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the request code is checked, so the ad request proceeds whether the permissions
        // were granted or denied.
        if (REQ_CODE == requestCode)
        {
            adAction(mCachedJsonObj);
        }
    }

    @Override
    public void extendFunc(final String jsonStr)
    {
        UniSdkUtils.i(TAG, "extendFunc: " + jsonStr);
        try
        {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            String methodId = jsonObj.optString("methodId");
            String channel = jsonObj.optString("channel");
            String adUnitId = jsonObj.optString("adUnitId");

            // Both values must match. For example, methodId "showAd" with channel "bytedance_ad"
            // is handled, while the same methodId with another channel only logs "not for this".
            if (mMethodSet.contains(methodId) &&
                    getChannel().equals(channel))
            {
                if (TextUtils.isEmpty(adUnitId))
                {
                    UniSdkUtils.e(TAG, "adUnitId not found");
                    return;
                }

                // Cached before any prompt, because the dialog listeners and the permission result
                // read this field rather than the local.
                mCachedJsonObj = jsonObj;

                if (METHOD_LOAD_AD.equals(methodId))
                {
                    // The permission check applies only to loadAd on API 23 and above. showAd and
                    // older devices go straight to adAction.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (ContextCompat.checkSelfPermission(myCtx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                        {
                            TtAdPermissionUtil.showDialog((Activity) myCtx, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // The result arrives in sdkOnRequestPermissionsResult
                                            // with REQ_CODE, which then runs adAction with the
                                            // cached request.
                                            ActivityCompat.requestPermissions((Activity) myCtx, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_CODE);
                                        }
                                    }, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // The second dialog listener continues with the ad
                                            // request without asking for any permission.
                                            adAction(mCachedJsonObj);
                                        }
                                    }
                            );

                            // Returning here keeps adAction from running now; it runs later from a
                            // dialog choice or from the permission result.
                            return;
                         }
                    }
                 }

                adAction(mCachedJsonObj);
             }
            else
            {
                UniSdkUtils.i(TAG, "not for this");
            }
        }
        catch (Exception e)
        {
            // Parse errors and any other failure are only printed; no ad callback reports them to
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * Maps TTAdSdk callback names, case-insensitively, to the generic names passed to
     * AdvUtil.onAdCallback. For example, "onRewardVideoCached" becomes "onAdLoaded" and "onError"
     * becomes "onAdFailedToLoad". An empty or null name yields "".
     */
    private static String getCallbackMethodId(String method)
    {
        if (TextUtils.isEmpty(method))
        {
            return "";
        }

        if (method.equalsIgnoreCase("onRewardVerify"))
        {
            return "onAdRewarded";
        }
        else if (method.equalsIgnoreCase("onAdShow"))
        {
            return "onAdOpened";
        }
        else if (method.equalsIgnoreCase("onAdClose"))
        {
            return "onAdClosed";
        }
        else if (method.equalsIgnoreCase("onError"))
        {
            return "onAdFailedToLoad";
        }
        else if (method.equalsIgnoreCase("onRewardVideoCached"))
        {
            return "onAdLoaded";
        }

        // Names without a mapping pass through unchanged, e.g. "onVideoComplete" or
        // "onDownloadPaused".
        return method;
    }

    private void adAction(JSONObject jsonObj)
    {
        // Created from the application context before AdvUtil.process, because TtAdImpl copies
        // this field when it is built.
        if (mTTAdNative == null)
        {
            mTTAdNative = mTTAdManager.createAdNative(myCtx.getApplicationContext());
        }

        AdvUtil.process(jsonObj.toString(), this, AdvUtil.TYPE_REWARDEDVIDEO_ONLY, this);
    }

    /**
     * Sends a reward confirmation for the ad unit only when the CONFIRM_ADVERTISEMENT_IN_CLIENT
     * feature is set; otherwise it just logs.
     */
    private static void confirmAdv(String myChannel, String adUnitId, AdUnit adUnit)
    {
        UniSdkUtils.i(TAG, "to decide if confirm_adv_rw will call or not for " + adUnitId + "/" + adUnit);

        if (SdkMgr.getInst().hasFeature("CONFIRM_ADVERTISEMENT_IN_CLIENT"))
        {
            UniSdkUtils.i(TAG, "confirm_adv_rw call");

            AdvUtil.confirmAdv(myChannel, adUnitId, adUnit, new AdvGas.AdvGasCallback()
            {
                @Override
                public void onResult(AdvGas.AdvGasCallbackResult result, String msg)
                {
                    // The confirmation outcome is only logged; nothing reaches the ad callbacks.
                    UniSdkUtils.i(TAG, "onResult:" + result + "/" + msg);
                }
            }, false);
        }
        else
        {
            UniSdkUtils.i(TAG, "confirm_adv_rw not call");
        }
    }

    /*
     * Orientation value for the ad slot: 1 in landscape, 2 otherwise.
     */
    private int getOrientation()
    {
        return myCtx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
    }

    @Override
    public AdCommonInterface newAdv(String adUnitId, String advType)
    {
        // advType is ignored. Each call returns a new TtAdImpl bound to this instance and its
        // current mTTAdNative.
        return new TtAdImpl(adUnitId ,this);
    }

    /**
     * One rewarded-video ad unit. load must succeed and store rewardVideoAd before show can
     * display anything, and each event is reported through AdvUtil.onAdCallback with the outer
     * instance taken from ref.
     */
    static class TtAdImpl implements AdCommonInterface
    {
        private TTAdNative ttAdNative;
        /**
         * A weak reference, so this ad object does not keep the SdkTtAd instance alive; every
         * callback reads it through ref.get().
         */
        private WeakReference<SdkTtAd> ref;
        private TTRewardVideoAd rewardVideoAd;
        private String adUnitId;

        TtAdImpl(String adUnitId, SdkTtAd sdkBase)
        {
            this.adUnitId = adUnitId;
            ref = new WeakReference<SdkTtAd>(sdkBase);
            // Copied once here. An instance built before adAction created mTTAdNative keeps null.
            ttAdNative = sdkBase.mTTAdNative;
        }

        @Override
        public void load(final AdUnit adUnit)
        {
            // Requests one ad for this unit. The user id comes from the USERINFO_AID property,
            // orientation from the outer instance, and the order id travels as media extra.
            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(adUnitId)
                                                    .setAdCount(1)
                                                    .setImageAcceptedSize(1080,1920)
                                                    .setUserID(SdkMgr.getInst().getPropStr("USERINFO_AID"))
                                                    .setOrientation(ref.get().getOrientation())
                                                    .setMediaExtra(adUnit.orderId);

            AdSlot adSlot = builder.build();

           ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener()
           {

               @Override
               public void onError(int code, String message)
               {
                   UniSdkUtils.e(TAG, "onError: " + code + "/" + message);

                   // Load failures are reported as onAdFailedToLoad with the SDK's own code and
                   // message.
                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onError"), adUnitId, adUnit, code, message);
               }

               @Override
               public void onRewardVideoAdLoad(TTRewardVideoAd ad)
               {
                   UniSdkUtils.i(TAG, "onRewardVideoAdLoad: " + ad);

                   // Stored without a callback; success is reported only when onRewardVideoCached
                   // fires.
                   rewardVideoAd = ad;
               }

               @Override
               public void onRewardVideoCached()
               {
                   UniSdkUtils.i(TAG, "onRewardVideoCached");

                    // Reported as onAdLoaded once the video is cached, so the caller hears of
                    // success only when the ad is ready to play.
                    AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onRewardVideoCached"), adUnitId, adUnit, -999, "");
               }
           });
        }

        /**
         * Static, so all TtAdImpl instances share one throttle for download-progress reports. It
         * starts at 0, which lets the first report through.
         */
        private static long sPreRecordTime;

        @Override
        public void show(final AdUnit adUnit)
        {
            // Showing before a successful load reports onAdFailedToLoad with code -1 and stops.
            if (rewardVideoAd == null)
            {
                AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onError"), adUnitId, adUnit, -1, "ad not loaded");
                return;
            }

           // Both listeners are attached before showRewardVideoAd, so events from the start of
           // playback are caught.
           rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener()
           {
               @Override
               public void onAdShow()
               {
                   UniSdkUtils.i(TAG, "onAdShow");

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onAdShow"), adUnitId, adUnit, -999, "");
               }

               @Override
               public void onAdVideoBarClick()
               {
                   UniSdkUtils.i(TAG, "onAdVideoBarClick");

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onAdVideoBarClick"), adUnitId, adUnit, -999, "");
               }

               @Override
               public void onAdClose()
               {
                   UniSdkUtils.i(TAG, "onAdClose");

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onAdClose"), adUnitId, adUnit, -999, "");
               }

               @Override
               public void onVideoComplete()
               {
                   UniSdkUtils.i(TAG, "onVideoComplete");

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onVideoComplete"), adUnitId, adUnit, -999, "");
               }

               @Override
               public void onVideoError()
               {
                   UniSdkUtils.e(TAG, "onVideoError");

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onVideoError"), adUnitId, adUnit, -999, "");
               }

               @Override
               public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg)
               {
                   UniSdkUtils.i(TAG, "onRewardVerify");

                   // A reward the ad server did not verify is neither reported nor confirmed.
                   if (!rewardVerify)
                   {
                       // (skipped, existing comment covers it)
                       return;
                   }

                   // The reward is reported first, then the unit's finish time is marked, and only
                   // then is the confirmation sent, so it carries that time.
                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onRewardVerify"), adUnitId, adUnit, -999, "");

                   adUnit.markFinishTime();
                   confirmAdv(ref.get().getChannel(), adUnitId, adUnit);
               }

               @Override
               public void onSkippedVideo()
               {
                   UniSdkUtils.w(TAG, "onSkippedVideo");

                   // The name "onVideoSkipped" has no mapping and passes through unchanged.
                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onVideoSkipped"), adUnitId, adUnit, -999, "");
               }
           });

           rewardVideoAd.setDownloadListener(new TTAppDownloadListener()
           {
               @Override
               public void onIdle()
               {
                   UniSdkUtils.i(TAG, "onIdle");
               }

               @Override
               public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
               {
                   UniSdkUtils.i(TAG, "onDownloadActive: " + totalBytes + "/" + currBytes + "/" + fileName + "/" + appName);

                   long now = System.currentTimeMillis();

                   // Progress is forwarded at most once per 10 seconds across all instances. For
                   // example, a report at t=0 s is sent, one at t=4 s is dropped, and one at t=11
                   // s is sent and resets the timer.
                   if (now - sPreRecordTime > 10 * 1000)
                   {
                       AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onDownloadActive"), adUnitId, adUnit, -999, "", "totalBytes", totalBytes, "currBytes", currBytes, "fileName", fileName, "appName", appName);
                       sPreRecordTime = now;
                   }
               }

               @Override
               public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
               {
                   UniSdkUtils.i(TAG, "onDownloadPaused: "  + totalBytes + "/" + currBytes + "/" + fileName + "/" + appName);

                   // Pause, failure, finish and install events are not throttled; each one is
                   // forwarded with its sizes and names as extra key/value pairs.
                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onDownloadPaused"), adUnitId, adUnit, -999, "", "totalBytes", totalBytes, "currBytes", currBytes, "fileName", fileName, "appName", appName);
               }

               @Override
               public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
               {
                   UniSdkUtils.i(TAG, "onDownloadFailed: "  + totalBytes + "/" + currBytes + "/" + fileName + "/" + appName);

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onDownloadFailed"), adUnitId, adUnit, -999, "", "totalBytes", totalBytes, "currBytes", currBytes, "fileName", fileName, "appName", appName);
               }

               @Override
               public void onDownloadFinished(long totalBytes, String fileName, String appName)
               {
                   UniSdkUtils.i(TAG, "onDownloadFinished: "  + totalBytes + "/" + fileName + "/" + appName);

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onDownloadFinished"), adUnitId, adUnit, -999, "", "totalBytes", totalBytes, "fileName", fileName, "appName", appName);
               }

               @Override
               public void onInstalled(String fileName, String appName)
               {
                   UniSdkUtils.i(TAG, "onInstalled: "  + fileName + "/" + appName);

                   AdvUtil.onAdCallback(ref.get(), getCallbackMethodId("onInstalled"), adUnitId, adUnit, -999, "", "fileName", fileName, "appName", appName);
               }
           });
           // The stored context is cast to Activity to host the video; the cast requires the SDK
           // to have been created with an Activity context.
           rewardVideoAd.showRewardVideoAd((Activity) ref.get().myCtx);
        }
    }
}
