/*
 * Shows a dialog listing permissions one per line inside the permission_message_setting text. All
 * its texts are looked up by resource name through ResourceManager. The positive button opens the
 * system settings page for this package and waits for its result; the negative button only closes
 * the dialog and reports nothing.
 */
package com.xl.permission.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.xl.utils.ResourceManager;

import java.util.List;

/**
 * A dialog for permissions refused for good; going on opens this app's settings page, whose
 * return MainActivity.onActivityResult takes under REQUEST_CODE_SETTING.
 */
public class DefaultPermissionSetting {
    /**
     * Request code for the settings page; the activity's onActivityResult must check for this
     * value.
     */
    public static final int REQUEST_CODE_SETTING = 101;
    /**
     * Used both for the dialog and as the Activity that starts settings, so it must be an
     * Activity.
     */
    private Context mContext;

    public DefaultPermissionSetting(Context context) {
        mContext = context;
    }

    public void showSetting(List<String> permissions) {
        // Not cancelable, so back cannot close it; the user must pick a button.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(ResourceManager.getIdByName(mContext, "string", "permission_title"))
                .setMessage(mContext.getString(ResourceManager.getIdByName(mContext, "string", "permission_message_setting"), TextUtils.join("\n", permissions)))
                .setPositiveButton(ResourceManager.getIdByName(mContext, "string", "permission_setting"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A "package:" uri with this app's name picks its own details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null));
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }
                })
                .setNegativeButton(ResourceManager.getIdByName(mContext, "string", "permission_cancel"), null)
                .show();
    }
}
