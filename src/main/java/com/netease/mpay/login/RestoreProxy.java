/*
 * Backs up a player's login data, the guest id and the encoded account list, to the server and
 * restores it from there, as one process-wide instance. init loads the last uploaded RestoreInfo
 * into the in-memory recoveryData and must run before the other methods, which use the stored data
 * manager. uploadLoginData lets recoveryData decide whether the current guest id and local record
 * differ from it, and uploads only then. It saves the uploaded values as the new RestoreInfo on
 * success and reloads the saved baseline on failure. recoverLoginData downloads data, writes the
 * guest id and the accounts of enabled login types to local storage, and then runs the caller's
 * callback. guestRecovery asks for confirmation before starting a guest restore when a local guest
 * already exists.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.R;
import com.netease.mpay.storage.GameDataManager;
import com.netease.mpay.storage.entity.AccountInfo;
import com.netease.mpay.storage.entity.GameLoginInfo;
import com.netease.mpay.storage.entity.LocalRecord;
import com.netease.mpay.storage.entity.LoginConfig;
import com.netease.mpay.storage.entity.RestoreInfo;
import com.netease.mpay.task.recovery.RecoveryTask;
import com.netease.mpay.task.recovery.UploadLoginDataTask;
import com.netease.mpay.task.callback.ResultCallback;
import com.netease.mpay.login.restore.RecoveryData;
import com.netease.mpay.login.restore.RecoveryDataCodec;
import com.netease.mpay.login.restore.GuestRecoveryCallback;
import com.netease.mpay.login.restore.GuestRecoveryTask;
import com.netease.mpay.server.response.ServerLoginConfig;
import com.netease.mpay.server.response.ServerConfigManager;
import com.netease.mpay.server.response.recovery.RecoveryResponse;
import com.netease.mpay.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class RestoreProxy {
    private static volatile RestoreProxy instance;

    /**
     * Baseline for upload comparisons. It is loaded from the saved RestoreInfo in init and after a
     * failed upload, and changed in place by update before each upload.
     */
    private final RecoveryData recoveryData = new RecoveryData();

    private Activity activity;
    private String appId;
    private String accountKey;
    private MpayConfig config;
    private GameDataManager dataManager;

    private RestoreProxy() {
    }

    public static RestoreProxy getInstance() {

        if (instance == null) {
            synchronized (RestoreProxy.class) {
                if (instance == null) {
                    instance = new RestoreProxy();
                }
            }
        }

        return instance;
    }

    /**
     * Uses the app id, account key and config from init, but the activity passed in, for both the
     * dialog and the task.
     */
    public void guestRecovery(final Activity activity, final GuestRecoveryCallback callback) {
        Logger.log("RestoreProxy: Enter guestRecovery");
        String currentExistingGuestId = dataManager.getGuestStore().getGuestId();
        // A non-empty local guest id means a restore would replace an existing guest, so the user
        // must confirm first.
        if (!TextUtils.isEmpty(currentExistingGuestId)) {
            AlertDialog dialog = new AlertDialog(activity);
            dialog.showConfirm(activity.getString(R.string.netease_mpay__guest_recovery_local_guest_exist_warning),
                    activity.getString(R.string.netease_mpay__ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GuestRecoveryTask restoreTask = new GuestRecoveryTask(activity, appId, accountKey, config, callback);
                            restoreTask.start();
                        }
                    },
                    activity.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining is reported as failure code -4.
                            callback.onFailure(-4, "用户取消");
                        }
                    }, false
            );
        } else {
            GuestRecoveryTask restoreTask = new GuestRecoveryTask(activity, appId, accountKey, config, callback);
            restoreTask.start();
        }
    }

    public void init(Activity activity, String appId, String accountKey, MpayConfig config) {
        this.activity = activity;
        this.appId = appId;
        this.accountKey = accountKey;
        this.config = config;
        this.dataManager = new GameDataManager(activity, appId);
        RestoreInfo info = dataManager.getSettingsStore().getRestoreInfo();
        // The checker is built from the login configuration as stored at this moment.
        recoveryData.load(info, new RecoveryData.RecoveryDataChecker(getLoginConfig()));
    }

    /**
     * Login type 2 is the guest type, as recoverLoginDataImpl treats it. When local guest recovery
     * is on and the server marks guests persistent, guestPersistent is switched off on the object
     * returned by getLoginTypeConfig(2). A null config is ignored.
     */
    public void updateLoginConfig(ServerConfigManager globalConfig) {
        if (globalConfig == null) {
            return;
        }
        LoginConfig loginConfig = dataManager.getSettingsStore().getLoginConfig();
        ServerLoginConfig serverTypeConfig = globalConfig.getLoginTypeConfig(2);
        if (loginConfig.guestRecoveryEnabled && serverTypeConfig.guestPersistent) {
            Logger.log("RestoreProxy: updateLoginConfig, recoveryGuest and guestPersistent all enabled, guestPersistent will be force disabled.");
            serverTypeConfig.guestPersistent = false;
        }
    }

    /**
     * On each path shown, the callback runs exactly once: at once when recovery is disabled, after
     * the restored data is written on success, and on failure with nothing written.
     */
    public void recoverLoginData(final ServerConfigManager globalConfig, final Runnable callback) {
        Logger.log("RestoreProxy: Enter recoverLoginData");

        LoginConfig loginConfig = dataManager.getSettingsStore().getLoginConfig();
        if (!loginConfig.loginDataRecoveryEnabled) {
            Logger.log("RestoreProxy: recoverLoginData, not enabled, ignore");
            callback.run();
            return;
        }

        RecoveryTask recoverTask = new RecoveryTask(activity, appId, accountKey, new ResultCallback<RecoveryResponse>() {
            @Override
            public void onSuccess(RecoveryResponse recoveryResponse) {
                Logger.log("RestoreProxy: Recovery onSuccess: " + recoveryResponse.recoveryData);
                recoverLoginDataImpl(globalConfig, recoveryResponse.recoveryData);
                callback.run();
            }

            @Override
            public void onFailure(ResultError error, String errMsg) {
                Logger.log("RestoreProxy: Recovery onFailure: " + error + " " + errMsg);
                callback.run();
            }
        });
        recoverTask.execute();
    }

    /**
     * Here recoveryData is the downloaded data, which shadows the field; the upload baseline is
     * left untouched.
     */
    private void recoverLoginDataImpl(ServerConfigManager globalConfig, RecoveryData recoveryData) {
        Logger.log("RestoreProxy: recoverLoginDataImpl");
        // An empty downloaded guest id leaves the local guest id as it is.
        if (!TextUtils.isEmpty(recoveryData.guestId)) {
            dataManager.getGuestStore().saveGuestId(recoveryData.guestId, null, false);
        }
        // With empty account data, stored accounts are not touched. With a null globalConfig every
        // decoded account is kept unfiltered.
        if (!recoveryData.accountData.isEmpty()) {
            ArrayList<AccountInfo> syncedAccountInfoList = RecoveryDataCodec.decodeAccounts(recoveryData.accountData);
            if (globalConfig != null) {
                Iterator<AccountInfo> iter = syncedAccountInfoList.iterator();
                while (iter.hasNext()) {
                    AccountInfo info = iter.next();
                    // keep accounts of enabled login types, except a guest account without a guest id
                    if (info != null && globalConfig.isLoginTypeEnabled(activity, info.loginType)) {
                        // Trace: an enabled non-guest account is kept; an enabled guest is kept
                        // only when a guest id was restored; null entries and accounts of disabled
                        // types fall through and are removed.
                        if (info.loginType != 2 || !TextUtils.isEmpty(recoveryData.guestId)) {
                            continue;
                        }
                        Logger.log("RestoreProxy: recoverLoginDataImpl remove empty guest: " + info);
                    } else {
                        Logger.log("RestoreProxy: recoverLoginDataImpl remove: " + info);
                    }
                    iter.remove();
                }
            }
            // Saves the list even if filtering left it empty.
            dataManager.getAccountStore().saveAccounts(syncedAccountInfoList);
        }
    }

    public LoginConfig getLoginConfig() {
        return dataManager.getSettingsStore().getLoginConfig();
    }

    public boolean isFirstOpen() {
        // True when the game login info has no lastLogin.
        boolean firstOpen = getAccountInfo().lastLogin == null;
        Logger.log("RestoreProxy: isFirstOpen: " + firstOpen);
        return firstOpen;
    }

    public GameLoginInfo getAccountInfo() {
        return dataManager.getGameLoginStore().getGameLoginInfo();
    }

    public void uploadLoginData() {
        Logger.log("RestoreProxy: Enter uploadLoginData");
        LoginConfig loginConfig = dataManager.getSettingsStore().getLoginConfig();
        if (!loginConfig.loginDataRecoveryEnabled) {
            Logger.log("RestoreProxy: uploadLoginData, not enabled, ignore");
            return;
        }

        // The current guest id and local account record are the values compared against the
        // uploaded baseline.
        String guestId = dataManager.getGuestStore().getGuestId();
        LocalRecord localRecord = dataManager.getAccountStore().getLocalRecord();
        // When update reports no change, nothing is uploaded. On change, recoveryData already
        // holds the new values while the upload is in flight.
        if (!recoveryData.update(guestId, localRecord, new RecoveryData.RecoveryDataChecker(loginConfig))) {
            Logger.log("RestoreProxy: uploadLoginData, not updated, ignore");
            return;
        }

        UploadLoginDataTask task = new UploadLoginDataTask(activity, appId, accountKey, recoveryData, new ResultCallback<Void>() {
            @Override
            public void onFailure(ResultError error, String errMsg) {
                Logger.log("RestoreProxy: Upload onFailure: " + error + " " + errMsg);
                // Back to the last uploaded state, so a later call with the same data uploads again.
                recoveryData.load(dataManager.getSettingsStore().getRestoreInfo(), new RecoveryData.RecoveryDataChecker(getLoginConfig()));
            }

            @Override
            public void onSuccess(Void aVoid) {
                Logger.log("RestoreProxy: Upload onSuccess");
                // Reads the stored RestoreInfo first so that only its guest id and account data
                // are replaced; the saved copy becomes the baseline loaded by the next init or
                // failed upload.
                RestoreInfo restoreInfo = dataManager.getSettingsStore().getRestoreInfo();
                restoreInfo.guestId = recoveryData.guestId;
                restoreInfo.accountData = recoveryData.accountData;
                dataManager.getSettingsStore().saveRestoreInfo(restoreInfo);
            }
        });
        task.execute();
    }
}
