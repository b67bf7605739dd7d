/*
 * Implements Rationale with a dialog that puts the permission names, joined by newlines, into the
 * permission_message_rationale text. Both buttons lead back to the same Request, so once the
 * dialog closes the request always goes on to the system or to dispatch.
 */
package com.xl.permission.def;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.xl.permission.Rationale;
import com.xl.permission.Request;
import com.xl.utils.ResourceManager;

import java.util.List;

/**
 * A dialog that names the permissions; going on asks for them, stopping asks nothing.
 */
public class DefaultRationale implements Rationale {
    /**
     * The dialog's context; each showRationale call builds a new dialog from it.
     */
    private Context mContext;

    public DefaultRationale(Context context) {
        mContext = context;
    }

    @Override
    public void showRationale(List<String> permissions, final Request request) {
        // Not cancelable, so back cannot close the dialog without settling the request.
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(ResourceManager.getIdByName(mContext, "string", "permission_title"))
                .setMessage(mContext.getString(ResourceManager.getIdByName(mContext, "string", "permission_message_rationale"), TextUtils.join("\n", permissions)))
                .setPositiveButton(ResourceManager.getIdByName(mContext, "string", "permission_resume"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // execute reads the denied permissions again at click time, so only those
                        // still denied are asked for.
                        request.execute();
                    }
                })
                .setNegativeButton(ResourceManager.getIdByName(mContext, "string", "permission_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel dispatches: onGranted if only option permissions are still
                        // denied, else onDenied with the rest.
                        request.cancel();
                    }
                })
                .show();
    }
}
