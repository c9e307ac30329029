/*
 * Bridges an external mobile-link SDK to the game's stored accounts, settings and server tasks, as
 * one process-wide instance. init must run first. It stores the activity, app id, account key and
 * config, creates the data manager, and registers a related-login handler. That handler answers
 * the SDK by running server tasks, reading account and login configuration, or opening the
 * disabled-mobile page. A mobile number given to setSnsapiMobile is uploaded by
 * handleSnsapiMobile, and the stored upload record is marked and saved only when the upload
 * succeeds. The enabled flag is read once at construction; when it is false, init,
 * getGuideTimeStamp and showUserCenterMobileLink return at once.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.mobile.link.Callback;
import com.netease.mobile.link.MobileLink;
import com.netease.mobile.link.relatelogin.CheckGuideResp;
import com.netease.mobile.link.relatelogin.OnRelatedLoginDisabledCallback;
import com.netease.mobile.link.relatelogin.RelatedLoginCallback;
import com.netease.mobile.link.relatelogin.RelatedLoginHandler;
import com.netease.mobile.link.relatelogin.UpdateRlStatusResp;
import com.netease.mobile.link.relatelogin.UserConfig;
import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.FeatureFlags;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.R;
import com.netease.mpay.ResourceUtils;
import com.netease.mpay.UserTicketCallback;
import com.netease.mpay.UserTicketManager;
import com.netease.mpay.storage.GameDataManager;
import com.netease.mpay.storage.entity.AccountInfo;
import com.netease.mpay.storage.entity.AccountUtils;
import com.netease.mpay.storage.entity.GuideStore;
import com.netease.mpay.storage.entity.LoginConfig;
import com.netease.mpay.storage.entity.SnsapiMobileInfo;
import com.netease.mpay.task.MobileCheckTask;
import com.netease.mpay.task.RelatedLoginStatusTask;
import com.netease.mpay.task.CheckGuideTask;
import com.netease.mpay.task.UpdateRlStatusTask;
import com.netease.mpay.task.UploadMobileTask;
import com.netease.mpay.task.VerifyMode;
import com.netease.mpay.task.callback.ResultCallback;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.MobileDisabledIntent;
import com.netease.mpay.server.listener.verify.MobileDisabledCallback;
import com.netease.mpay.server.response.MobileUploadResponse;
import com.netease.mpay.server.response.ServerConfigManager;
import com.netease.mpay.server.response.ServerLoginConfig;
import com.netease.mpay.server.response.UpdateRlStatusResponse;
import com.netease.mpay.widget.AlertDialog;

import org.json.JSONObject;

public class MobileLinkProxy {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance never hands
     * out a partly built object.
     */
    private static volatile MobileLinkProxy instance;

    /**
     * Fixed for the life of the instance, so a feature-flag change after the first getInstance
     * call has no effect here.
     */
    private final boolean enabled;

    /**
     * Last non-empty number passed to setSnsapiMobile; empty input is ignored, so once set this
     * field is never cleared.
     */
    private String snsapiMobile;

    /**
     * This field and the four after it are set only by init, and only when enabled; before that
     * they are null.
     */
    private String appId;
    private String accountKey;
    private MpayConfig config;
    private Activity activity;
    private GameDataManager dataManager;

    private MobileLinkProxy() {
        enabled = FeatureFlags.isMobileLinkSupported();
    }

    public static MobileLinkProxy getInstance() {

        // First check skips the lock once the instance exists; the second check inside the lock
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (MobileLinkProxy.class) {
                if (instance == null) {
                    instance = new MobileLinkProxy();
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing until a number is known. A failed upload is ignored, so the stored info stays
     * unmarked and a later handleSnsapiMobile call can decide to upload again.
     */
    private void uploadSnsapiMobile(final SnsapiMobileInfo info) {
        if (TextUtils.isEmpty(snsapiMobile)) {
            return;
        }
        new UploadMobileTask(activity, appId, accountKey, new ResultCallback<MobileUploadResponse>() {

            @Override
            public void onFailure(ResultError error, String msg) {

            }

            @Override
            public void onSuccess(MobileUploadResponse mobileUploadResponse) {
                // Marked before saving so that the persisted copy carries the uploaded flag.
                info.markUploaded();
                dataManager.getSettingsStore().saveSnsapiMobileInfo(info);
            }
        }).setMobile(snsapiMobile).execute();
    }

    /**
     * include=true reads the switch-guide time and false reads the non-force guide time; these are
     * the same two buckets saveGuideTimeStamp writes. Returns 0 when the feature is off.
     */
    public long getGuideTimeStamp(String id, boolean include) {
        if (!enabled) {
            return 0;
        }
        GuideStore guideInfo = dataManager.getSettingsStore().getGuideInfo();
        if (include) {
            return guideInfo.getSwitchGuideTime(id);
        } else {
            return guideInfo.getNonForceGuideTime(id);
        }
    }

    public void showUserCenterMobileLink(final Activity activity, final Callback callback, final OnRelatedLoginDisabledCallback onRelatedLoginDisabledCallback) {
        if (!enabled) {
            return;
        }
        // A user ticket is fetched first because the SDK's user-center page needs it together with
        // the user id.
        UserTicketManager.getInstance().getUserTicket(activity, appId, accountKey, false, new UserTicketCallback() {
            @Override
            public void onSuccess(String ticket) {
                AccountInfo accountInfo = dataManager.getAccountStore().getAccount(accountKey);
                // With no stored account for the key, nothing is shown and no callback is made.
                if (accountInfo == null) {
                    return;
                } else {
                    // The third argument is true when the stored account has a non-empty mobile
                    // number.
                    MobileLink.getInst().showMobileLinkInUserCenter(accountInfo.userId, ticket, !TextUtils.isEmpty(accountInfo.mobile),
                            callback, onRelatedLoginDisabledCallback);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Error code 1 is reported to the caller as onFinish(2, 0) with no dialog; any
                // other error shows its message in an alert.
                if (errorCode == 1) {
                    callback.onFinish(2, 0);
                } else {
                    new AlertDialog(activity).alert(message);
                }
            }
        });
    }

    public void init(Activity activity, String appId, String accountKey, MpayConfig config) {
        if (!enabled) {
            return;
        }
        this.activity = activity;
        this.appId = appId;
        this.accountKey = accountKey;
        this.config = config;
        // A new data manager is created on every init, so later calls read the store for the
        // latest app id.
        this.dataManager = new GameDataManager(activity, appId);
        // The handler's methods use the activity, app id, account key and config captured from
        // this init call, but they read dataManager through the field. A later init therefore
        // changes the store they read, while earlier handlers keep their captured ids.
        MobileLink.getInst().setRelatedLoginHandler(new RelatedLoginHandler() {

            // Shared by updateRelatedLoginStatus. It sends the new open/closed state with a
            // loading indicator, converts a failure's ResultError to an int code for the SDK, and
            // wraps the server's status in UpdateRlStatusResp on success.
            private void updateStatus(final boolean isOpen, final String scene, final RelatedLoginCallback callback) {
                new UpdateRlStatusTask(
                        activity,
                        appId,
                        accountKey,
                        isOpen,
                        scene,
                        new ResultCallback<UpdateRlStatusResponse>() {

                            @Override
                            public void onFailure(ResultError error, String errorMsg) {
                                int errCode = MpayApi.ErrorCode.convertErrCode(error);
                                Logger.log("MobileLinkProxy: UpdateRlStatusTask onFailure: " + errCode + " " + errorMsg);
                                callback.onFailure(errCode, errorMsg);
                            }

                            @Override
                            public void onSuccess(UpdateRlStatusResponse response) {
                                Logger.log("MobileLinkProxy: UpdateRlStatusTask onSuccess: " + response);
                                callback.onSuccess(new UpdateRlStatusResp(response.status));
                            }
                        })
                        .withLoading()
                        .execute();
            }

            @Override
            public void checkGuideInLogin(final RelatedLoginCallback callback) {
                Logger.log("MobileLinkProxy: Enter checkGuideInLogin");
                // Asks the server whether a guide should be shown, records its timestamp, then
                // hands the parsed response to the SDK.
                new CheckGuideTask(activity, appId, accountKey, new ResultCallback<JSONObject>() {
                            @Override
                            public void onFailure(ResultError error, String errorMsg) {
                                int errCode = MpayApi.ErrorCode.convertErrCode(error);
                                Logger.log("MobileLinkProxy: CheckGuideLink onFailure: " + errCode + " " + errorMsg);
                                callback.onFailure(errCode, errorMsg);
                            }

                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                Logger.log("MobileLinkProxy: CheckGuideLink onSuccess: " + jsonObject);
                                CheckGuideResp guideResp = CheckGuideResp.parse(jsonObject);
                                // Non-force is tested first, so a response that is both kinds is
                                // stored only as non-force. A response that is neither is passed
                                // on without saving anything.
                                if (guideResp.isNonForceGuide()) {
                                    saveGuideTimeStamp(guideResp.id, guideResp.guideTimeStamp, false);
                                } else if (guideResp.isGuideSwitch()) {
                                    saveGuideTimeStamp(guideResp.id, guideResp.guideTimeStamp, true);
                                }
                                callback.onSuccess(guideResp);
                            }
                        })
                        .withLoading()
                        .execute();
            }

            @Override
            public UserConfig getUserConfig() {
                Logger.log("MobileLinkProxy: Enter getUserConfig");
                AccountInfo accountInfo = dataManager.getAccountStore().getAccount(accountKey);
                if (accountInfo == null) {
                    return new UserConfig(false, false, false);
                }
                LoginConfig globalConfig = dataManager.getSettingsStore().getLoginConfig();
                ServerLoginConfig serverLoginConfig = ServerConfigManager.get(activity, appId).getLoginTypeConfig(accountInfo.loginType);
                UserConfig config = new UserConfig(serverLoginConfig.mobileLinkEnabled, globalConfig.relatedLoginEnabled, accountInfo.relatedLoginOpened);
                Logger.log("MobileLinkProxy: getUserConfig: " + config);
                return config;
            }

            @Override
            public void openMobileDisabledPage(final RelatedLoginCallback callback) {
                Logger.log("MobileLinkProxy: Enter openMobileDisabledPage");
                MobileDisabledIntent intent = new MobileDisabledIntent(
                        new IntentData.CommonData(appId, accountKey, config),
                        VerifyMode.Type.MOBILE_DISABLED_VERIFY);
                ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.MobileDisabledActivity, intent.setCallback(new MobileDisabledCallback() {
                    @Override
                    public void onCancel() {
                        callback.onFailure(-1, "");
                    }

                    @Override
                    public void onSuccess(String externalQuickLoginData) {
                        callback.onSuccess(externalQuickLoginData);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure(-1, "");
                    }
                }), null, null);
            }

            @Override
            public void syncUserRelatedLoginInfo() {
                Logger.log("MobileLinkProxy: Enter syncUserRelatedLoginInfo");
                syncRelatedLoginInfo();
            }

            @Override
            public void updateRelatedLoginStatus(final boolean isOpen, final String from, Activity activity, final RelatedLoginCallback callback) {
                Logger.log("MobileLinkProxy: Enter updateRelatedLoginStatus: " + isOpen);
                if (isOpen || !"user_center".equals(from)) {
                    updateStatus(isOpen, from, callback);
                } else {
                    AccountInfo currentAccountInfo = dataManager.getAccountStore().getAccount(accountKey);
                    if (currentAccountInfo == null) {
                        callback.onFailure(-1, "");
                    } else {
                        if (!AccountUtils.shouldWarnBeforeClose(currentAccountInfo)) {
                            updateStatus(isOpen, from, callback);
                        } else {
                            AlertDialog dialog = new AlertDialog(activity);
                            // The dialog is attached to the activity passed into this method,
                            // while its button labels are read from the activity stored by init.
                            dialog.showConfirm(ResourceUtils.getFormattedString(activity, R.string.netease_mpay__related_login_close_warning_tips, currentAccountInfo.mobile),
                                    MobileLinkProxy.this.activity.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updateStatus(isOpen, from, callback);
                                        }
                                    }, MobileLinkProxy.this.activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            callback.onFailure(-1, "");
                                        }
                                    }, false);
                        }
                    }
                }
            }
        });
    }

    public void setSnsapiMobile(String mobile) {
        // Logs the number before the empty check, so empty calls are logged too.
        Logger.log("MobileLinkProxy: Enter setSnsapiMobile: " + mobile);
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        snsapiMobile = mobile;
    }

    /**
     * Read-modify-write of the whole guide store. There is no enabled check here, so it needs init
     * to have set dataManager.
     */
    public void saveGuideTimeStamp(String id, long timeStamp, boolean isSwitch) {
        GuideStore info = dataManager.getSettingsStore().getGuideInfo();
        if (isSwitch) {
            info.setSwitchGuideTime(id, timeStamp);
        } else {
            info.setNonForceGuideTime(id, timeStamp);
        }
        dataManager.getSettingsStore().saveGuideInfo(info);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Needs init to have run. The stored upload record decides, against the server-provided upload
     * setting, whether anything should be sent.
     */
    public void handleSnsapiMobile() {
        Logger.log("MobileLinkProxy: Enter handleSnsapiMobile...");
        final SnsapiMobileInfo info = dataManager.getSettingsStore().getSnsapiMobileInfo();
        if (!info.needUpload(dataManager.getSettingsStore().getLoginConfig().snsapiMobileUploadSetting)) {
            Logger.log("MobileLinkProxy: handleSnsapiMobile: no need to upload, ignore.");
            return;
        }

        // With a number already known, the upload starts at once and no check task runs.
        if (!TextUtils.isEmpty(snsapiMobile)) {
            uploadSnsapiMobile(info);
            return;
        }

        // The upload is attempted whatever the check result is; uploadSnsapiMobile checks the
        // field again and sends nothing if it is still empty.
        MobileCheckTask.MobileCheckCallback callback = new MobileCheckTask.MobileCheckCallback() {
            @Override
            public void onResult(boolean success, String data, String message) {
                uploadSnsapiMobile(info);
            }
        };

        MobileCheckTask task = new MobileCheckTask(activity, appId, 5, callback);
        task.prepare().start(false, true);
    }

    public void syncRelatedLoginInfo() {
        // Fire-and-forget: it passes a null callback, so the caller gets no result and any
        // handling of the response is left to the task.
        new RelatedLoginStatusTask(activity, appId, accountKey, RelatedLoginStatusTask.Type.RELATED_LOGIN_STATUS, null).execute();
    }
}
