package com.xl.permission;

import android.app.Activity;

import com.xl.permission.checker.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request. The options may stay denied: onGranted runs once every other permission
 * is granted, else onDenied with the other permissions still denied.
 */
public class Request {
    private Activity mActivity;
    private String[] mPermissions = new String[0];
    private List<String> mOptions = new ArrayList<String>();
    private Rationale mRationale;
    private boolean mFirstShowRationale = false;
    private Action mGranted;
    private Action mDenied;

    Request(Activity activity) {
        mActivity = activity;
    }

    public Request permission(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * options may be null, when none may stay denied.
     */
    public Request permissionOption(String[] options) {
        if (options != null) {
            mOptions = Arrays.asList(options);
        }
        return this;
    }

    public Request rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    /**
     * With true the rationale is shown before the system is asked.
     */
    public Request setFirstShowRotionale(boolean show) {
        mFirstShowRationale = show;
        return this;
    }

    public Request onGranted(Action granted) {
        mGranted = granted;
        return this;
    }

    public Request onDenied(Action denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            dispatch();
        } else if (mFirstShowRationale && mRationale != null) {
            mRationale.showRationale(denied, this);
        } else {
            execute();
        }
    }

    /**
     * Asks the system for the permissions still denied; the answer comes back through
     * PermissionActivity.
     */
    public void execute() {
        PermissionActivity.requestPermissions(mActivity, getDeniedPermissions(), this);
    }

    /**
     * Asks nothing: the permissions still denied go to onDenied.
     */
    public void cancel() {
        dispatch();
    }

    public List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (!PermissionChecker.hasPermission(mActivity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    void dispatch() {
        List<String> denied = getDeniedPermissions();
        denied.removeAll(mOptions);
        if (denied.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(Arrays.asList(mPermissions));
            }
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}
