/*
 * Shows and hides one loading dialog per activity, found by the fragment tag "netLoading". Hiding
 * is delayed on the main thread so that a show arriving soon after can cancel it. showLoading and
 * dismissLoading bracket a request: dismissLoading posts a delayed message whose what code is
 * derived from the activity. A later showLoading for the same activity removes that message while
 * the dialog is still present, so back-to-back requests keep one dialog up instead of closing and
 * reopening it. dismissRightNow skips the delay.
 */
package com.netease.epay.sdk.base.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.List;

public class LoadingHandler {
    private static LoadingHandler instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the shared instance, taking the class lock only while the field is still
     * null.
     */
    public static LoadingHandler getInstance() {
        if (instance == null) {
            synchronized (LoadingHandler.class) {
                if (instance == null) {
                    instance = new LoadingHandler();
                }
            }
        }
        return instance;
    }

    public void showLoading(FragmentActivity activity) {
        showLoading(0, activity);
    }

    public void showLoading(int resId, FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        boolean isShow = false;
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        for (int i = 0; (fragmentList != null) && i < fragmentList.size(); i++) {
            if (fragmentList.get(i) != null && "netLoading".equals(fragmentList.get(i).getTag())) {
                isShow = true;
                break;
            }
        }

        // An existing "netLoading" fragment means a dismiss may be pending; removing its message
        // keeps the current dialog open, and no second dialog is added.
        if (isShow) {
            handler.removeMessages(getMessageWhat(activity));
            return;
        }

        String loadingText = null;
        // A resId of 0, as passed by the one-argument overload, or a failed lookup leaves the text
        // null, so the default loading text is shown.
        if (resId > 0) {
            try {
                loadingText = activity.getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(loadingText)) {
            LogicUtil.showLoading("netLoading", activity);
        } else {
            LogicUtil.showLoading(loadingText, "netLoading", activity);
        }
    }

    public void dismissLoading(final FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null) {
            return;
        }
        if (handler != null) {
            Message message = Message.obtain(handler, new Runnable() {
                @Override
                public void run() {
                    LogicUtil.dismissLoading("netLoading", activity);
                }
            });
            message.what = getMessageWhat(activity);
            // The 150 ms delay is the window in which a following showLoading can cancel this
            // dismiss.
            handler.sendMessageDelayed(message, 150L);
        }
    }

    public void dismissRightNow(final FragmentActivity activity) {
        if (activity == null || activity.getSupportFragmentManager() == null || handler == null) {
            return;
        }
        // Dismisses at once; a dismiss already posted by dismissLoading is not removed and still
        // runs later.
        LogicUtil.dismissLoading("netLoading", activity);
    }

    private int getMessageWhat(Activity activity) {
        if (activity == null) {
            return 123;
        }
        // Example: a hashCode of 123456789 gives 6789. Results lie between -9999 and 9999 and only
        // serve to match this activity's pending dismiss.
        return activity.hashCode() % 10000;
    }

}
