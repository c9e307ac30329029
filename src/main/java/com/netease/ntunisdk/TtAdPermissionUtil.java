/*
 * Shows a modal dialog whose allow and skip buttons run the two given listeners. A null listener
 * just closes the dialog.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the player to allow the phone-state permission before a rewarded video loads.
 */
public class TtAdPermissionUtil
{
    public static void showDialog(Activity activity, DialogInterface.OnClickListener allowListener, DialogInterface.OnClickListener skipListener)
    {
        // Because setCancelable(false) blocks the back key and outside touches, the player has to
        // pick a button.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("广告需要读取手机状态权限，用于识别设备。")
                .setPositiveButton("允许", allowListener)
                .setNegativeButton("跳过", skipListener)
                .setCancelable(false)
                .show();
    }
}
