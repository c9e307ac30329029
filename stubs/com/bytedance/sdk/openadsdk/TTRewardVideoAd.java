/*
 * Stand-in for a loaded rewarded video: showing it plays it through to its listener at once. The
 * reward is verified unless a test says otherwise.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private static boolean rewardVerified = true;

    private RewardAdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    /** For tests: whether the ad service verifies the reward of the ads shown from now on. */
    public static void setRewardVerified(boolean verified) {
        rewardVerified = verified;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (downloadListener != null) {
            downloadListener.onIdle();
        }
        if (interactionListener == null) {
            return;
        }
        interactionListener.onAdShow();
        interactionListener.onVideoComplete();
        interactionListener.onRewardVerify(rewardVerified, 1, "", 0, "");
        interactionListener.onAdClose();
    }
}
