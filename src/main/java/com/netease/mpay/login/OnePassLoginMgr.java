/*
 * Holds the app id, account key and data manager set by init, reports the quick-pass API type from
 * stored login configuration, and sends quick-pass statistics events. Every event goes through
 * StatisticsUtils.trackEvent under the name "quickpass" with an "api_type" value. The Default,
 * Second and Third start and end methods tag 0, 1 and 2, and logShouldQuickLogin tags 3. Start
 * events and the should-quick-login event pass null as the result. End events pass the login
 * account type plus whether fetching the mobile timed out and how long it took. All methods need
 * init to have run, because they use the stored activity and data manager.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.storage.GameDataManager;
import com.netease.mpay.widget.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class OnePassLoginMgr {
    private static volatile OnePassLoginMgr instance;

    private Activity activity;
    private String appId;
    private String accountKey;
    private MpayConfig config;
    private GameDataManager dataManager;

    /**
     * Double-checked locking on a volatile field, so only one instance is built even under
     * concurrent first calls.
     */
    public static OnePassLoginMgr getInstance() {
        if (instance == null) {
            synchronized (OnePassLoginMgr.class) {
                if (instance == null) {
                    instance = new OnePassLoginMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces all stored values and builds a new data manager for the given app id.
     */
    public void init(Activity activity, String appId, String accountKey, MpayConfig config) {
        this.activity = activity;
        this.appId = appId;
        this.accountKey = accountKey;
        this.config = config;
        this.dataManager = new GameDataManager(activity, appId);
    }

    /**
     * Accepts only 1 to 100 from the stored login config and falls back to 3 otherwise. For
     * example, 7 gives 7, while 0, -2 or 150 each give 3.
     */
    public int getQuickPassApiType() {
        final int type = dataManager.getSettingsStore().getLoginConfig().quickPassApiType;
        return (type > 0 && type <= 100) ? type : 3;
    }


    /**
     * Start event: the result argument is null and only the API type is attached.
     */
    private void logQuickPassStart(final int type) {
        Logger.log("OnePassLoginMgr: logQuickPassStart: apiType=" + type);
        Map<String, Object> extra = new HashMap<>();
        extra.put("api_type", type);
        StatisticsUtils.trackEvent(activity, "quickpass", null, extra);
    }

    /**
     * End event: the login account type is sent as the event result, and the timeout flag and
     * consumed time are added to the API type.
     */
    private void logQuickPassEnd(final int type, final String loginAccountType, final boolean fetchMobileTimeout,
                                 final long fetchMobileConsumeTime) {
        Logger.log("OnePassLoginMgr: logQuickPassEnd: apiType=" + type + ", result=" + loginAccountType + ", isTimeout=" +
                fetchMobileTimeout + ", consumeTime=" + fetchMobileConsumeTime);

        Map<String, Object> extra = new HashMap<>();
        extra.put("api_type", type);
        extra.put("fetch_mobile_timeout", fetchMobileTimeout);
        extra.put("fetch_mobile_consume_time", fetchMobileConsumeTime);
        StatisticsUtils.trackEvent(activity, "quickpass", loginAccountType, extra);
    }

    public void logDefaultQuickPassStart() {
        logQuickPassStart(0);
    }

    public void logSecondQuickPassStart() {
        logQuickPassStart(1);
    }

    public void logThirdQuickPassStart() {
        logQuickPassStart(2);
    }

    public void logDefaultQuickPassEnd(final String loginAccountType, final boolean fetchMobileTimeout,
                                       final long fetchMobileConsumeTime) {
        logQuickPassEnd(0, loginAccountType, fetchMobileTimeout, fetchMobileConsumeTime);
    }

    public void logSecondQuickPassEnd(final String loginAccountType, final boolean fetchMobileTimeout,
                                      final long fetchMobileConsumeTime) {
        logQuickPassEnd(1, loginAccountType, fetchMobileTimeout, fetchMobileConsumeTime);
    }

    public void logThirdQuickPassEnd(final String loginAccountType, final boolean fetchMobileTimeout,
                                     final long fetchMobileConsumeTime) {
        logQuickPassEnd(2, loginAccountType, fetchMobileTimeout, fetchMobileConsumeTime);
    }

    /**
     * Always tagged api_type 3, with the boolean sent as 1 or 0 rather than true or false.
     */
    public void logShouldQuickLogin(final boolean should) {
        Logger.log("OnePassLoginMgr: logShouldQuickLogin: shouldQuickLogin=" + should);
        Map<String, Object> extra = new HashMap<>();
        extra.put("api_type", 3);
        extra.put("should_quick_login", should ? 1 : 0);
        StatisticsUtils.trackEvent(activity, "quickpass", null, extra);
    }
}
