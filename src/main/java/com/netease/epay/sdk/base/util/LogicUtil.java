/*
 * showLoading builds a LoadingFragment with the text in its arguments and shows it at once under
 * the caller's tag. dismissLoading looks the fragment up by that same tag and removes it, so both
 * calls must use one tag. The fragment turns its argument text into a ProgressDialog only when the
 * dialog is created.
 */
package com.netease.epay.sdk.base.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows and dismisses the loading dialog, a DialogFragment kept in the activity under a tag.
 */
public class LogicUtil {

    public static final String DEFAULT_LOADING_TEXT = "加载中...";

    public static void showLoading(String tag, FragmentActivity activity) {
        // Shows DEFAULT_LOADING_TEXT.
        showLoading(DEFAULT_LOADING_TEXT, tag, activity);
    }

    public static void showLoading(String text, String tag, FragmentActivity activity) {
        // Each call adds a fresh fragment; nothing here looks for one already under the tag.
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(LoadingFragment.ARG_TEXT, text);
        fragment.setArguments(args);
        // showNow commits at once, so getFragments() sees the fragment when this returns.
        fragment.showNow(activity.getSupportFragmentManager(), tag);
    }

    /**
     * If no fragment has the tag, this does nothing, so dismissing twice or before showing has no
     * effect. commitNowAllowingStateLoss removes the fragment synchronously and also works after
     * the activity has saved its state, where a plain commit would throw.
     */
    public static void dismissLoading(String tag, FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public static class LoadingFragment extends DialogFragment {
        static final String ARG_TEXT = "text";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Missing arguments give null text, and the next step treats null like empty. For
            // example, showLoading("", tag, activity) shows DEFAULT_LOADING_TEXT.
            String text = getArguments() == null ? null : getArguments().getString(ARG_TEXT);
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(TextUtils.isEmpty(text) ? DEFAULT_LOADING_TEXT : text);
            // Touches outside the dialog don't close it. The back key still can, because the
            // fragment stays cancelable by default.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
