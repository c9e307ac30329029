/*
 * Adapts an ad module, SdkFuncImpl, to the unified SdkBase interface. The constructor flags it as
 * a no-pay secondary channel. init hands the module the application context, a device id, the
 * APPID and APP_NAME props and the debug flag, then the activity, this instance and extendFuncCall
 * as the reply path, and then reports success. Both extendFunc forms are forwarded to the module,
 * and the login, account and order methods do nothing.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.api.ModulesManager;
import com.netease.unisdk.gromoread.SdkFuncImpl;

public class SdkGroMoreAd extends SdkBase {
    private final static String TAG = "SdkGroMoreAd";
    private final static String CHANNEL = "gro_more_ad";

    public SdkGroMoreAd(Context context) {
        super(context);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature(CHANNEL, true);
    }

    /**
     * Initializes ModulesManager with the given context on every call, then asks the "rwadvbase"
     * module's "deviceInfo" function for getUDID and returns its string as given.
     */
    public static String getAndroidId(Context context) {
        ModulesManager modulesManager = ModulesManager.getInst();
        modulesManager.init(context);
        return modulesManager.extendFunc("rwadvbase", "deviceInfo", "{\"methodId\":\"getUDID\"}");
    }

    @Override
    public void init(OnFinishInitListener initListener) {
        // initOnApp must run before initOnSdk; myCtx must be an Activity for the cast on the next
        // line.
        SdkFuncImpl.getInstance().initOnApp(myCtx.getApplicationContext(), getAndroidId(myCtx),
                getPropStr("APPID"), getPropStr("APP_NAME"), UniSdkUtils.isDebug);
        SdkFuncImpl.getInstance().initOnSdk((Activity) myCtx, this, this::extendFuncCall);

        if (initListener != null) {
            // Success (0) is always reported once both module calls return; a null listener is
            // allowed.
            initListener.finishInit(0);
        }
    }

    @Override
    public void extendFunc(String jsonStr) {
        SdkFuncImpl.getInstance().extendFunc(jsonStr);
    }

    @Override
    public void extendFunc(String id, Object... objs) {
        SdkFuncImpl.getInstance().extendFunc(id, objs);
    }

    @Override
    public String getSDKVersion() {
        return SdkFuncImpl.getInstance().getSdkVersion();
    }

    @Override
    protected String getUniSDKVersion() {
        // The same module version with "(1)" appended; for example "x" becomes "x(1)".
        return SdkFuncImpl.getInstance().getSdkVersion() + "(1)";
    }

    @Override
    public void sdkOnResume() {
        UniSdkUtils.d(TAG, "sdkOnResume");
    }

    @Override
    public void sdkOnPause() {
        UniSdkUtils.d(TAG, "sdkOnPause");
    }

    @Override
    public void sdkOnStop() {
        UniSdkUtils.d(TAG, "sdkOnStop");
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void login() {
    }

    @Override
    public String getLoginSession() {
        // Returns null, not an empty string, since this channel has no login.
        return null;
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public void openManager() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
