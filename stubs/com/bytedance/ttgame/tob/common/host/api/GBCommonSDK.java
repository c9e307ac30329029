/*
 * Stand-in for the share and sign-in service's entry point. "Installed" means the share app's
 * package is installed on the device, asked of the PackageManager.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.share.api.IShareService;
import com.bytedance.ttgame.tob.optional.share.api.TTShareContentType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareModel;
import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;

import java.util.List;
import java.util.UUID;

public class GBCommonSDK {
    static final String SHARE_APP_PACKAGE = "com.ss.android.ugc.aweme";

    private static Context appContext;
    private static boolean inited;
    private static boolean runningCloud;
    private static Activity gameActivity;

    /** The application step; init fails until it has run. */
    public static void onCreate(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Activity activity, InitCallback callback) {
        if (appContext == null) {
            callback.onFailed(-1, "GBCommonSDK.onCreate was not called");
            return;
        }
        inited = true;
        gameActivity = activity;
        callback.onSuccess();
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static boolean isRunningCloud() {
        return runningCloud;
    }

    /** Only a test's own call sets this. */
    public static void setRunningCloud(boolean cloud) {
        runningCloud = cloud;
    }

    /** Forgets every earlier step, as a new process would: for tests that run in one process. */
    public static void reset() {
        appContext = null;
        inited = false;
        runningCloud = false;
        gameActivity = null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == IShareService.class) {
            return (T) SHARE_SERVICE;
        }
        if (service == IAwemeService.class) {
            return (T) AWEME_SERVICE;
        }
        return null;
    }

    private static PackageInfo shareApp(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(SHARE_APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static boolean hasEntry(List<String> list) {
        return list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0));
    }

    private static final IShareService SHARE_SERVICE = new IShareService() {
        @Override
        public int isDouYinInstall(Activity activity) {
            PackageInfo info = shareApp(activity);
            return info == null ? -1 : Math.max(0, info.versionCode);
        }

        @Override
        public void share(Activity activity, TTShareModel model) {
            TTShareResult result;
            if (shareApp(activity) == null) {
                result = new TTShareResult(-1, 0, "share app not installed");
            } else if (model.contentType == TTShareContentType.IMAGE ? hasEntry(model.imageList)
                    : hasEntry(model.videoList) && (model.contentType != TTShareContentType.MINI_APP || model.microAppInfo != null)) {
                result = new TTShareResult(0, 0, "");
            } else {
                result = new TTShareResult(-5, 0, "share content is incomplete");
            }
            if (model.eventCallback != null) {
                model.eventCallback.onShareResultEvent(result);
            }
        }
    };

    private static final IAwemeService AWEME_SERVICE = (activity, scope, callback) -> {
        if (shareApp(activity) == null) {
            callback.onResponse(new AuthResponse(null, -1, "share app not installed"));
        } else {
            callback.onResponse(new AuthResponse(UUID.randomUUID().toString(), 0, ""));
        }
    };
}
