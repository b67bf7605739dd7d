/*
 * Carries a Request across an activity start through the static sRequest, since only the
 * permission names travel in the intent. Only one request can be pending; starting another
 * replaces it.
 */
package com.xl.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

/**
 * The request's own invisible activity: it asks the system for the permissions and hands the
 * answer back to the Request.
 */
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static Request sRequest;

    static void requestPermissions(Activity activity, List<String> permissions, Request request) {
        sRequest = request;
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1; the answer comes back in onRequestPermissionsResult below.
        requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        // sRequest is cleared before dispatch, so a new request started from onGranted or onDenied
        // keeps its own slot.
        Request request = sRequest;
        sRequest = null;
        if (request != null) {
            // dispatch checks the permissions again instead of reading grantResults.
            request.dispatch();
        }
    }
}
