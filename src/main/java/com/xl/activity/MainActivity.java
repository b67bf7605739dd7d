/*
 * Launcher activity that first forwards create, new-intent and destroy events to a platform hook.
 * It loads that hook by reflection from the manifest meta-data "Star_PlatformType" and keeps it in
 * a static field. On Android M and later, when the meta-data "request_permission" is set, it asks
 * for those comma-separated permissions and keeps asking until they are granted, sending the user
 * to the settings screen once any permission is always denied. When permission is granted, or no
 * request was made, it starts the intent from StarUtils.GetNextActivityIntent and finishes itself.
 */
package com.xl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.melvovo.starutil.StarUtil;
import com.xl.lrbattle.ILauncherLifeCycle;
import com.xl.lrbattle.StarSDK;
import com.xl.permission.Action;
import com.xl.permission.AndPermission;
import com.xl.permission.Rationale;
import com.xl.permission.Request;
import com.xl.permission.def.DefaultPermissionSetting;
import com.xl.permission.def.DefaultRationale;
import com.xl.utils.StarUtils;

import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Holds the launching intent, refreshed on every onCreate, for other code to read statically.
	 */
	public static Intent MainIntent = null;
	/**
	 * Shared across instances; it stays null if loading fails, and getInstance then retries on its
	 * next call.
	 */
	private static ILauncherLifeCycle _instance = null;
	private String unityActivityName = "com.xl.activity.UnityPlayerActivity";
	private boolean isRequestPermission = false ;
	private Rationale mRationale;
	private DefaultPermissionSetting mSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		System.out.println("StarSDK:onCreate");
		StarUtils.curActivityAction = "";

		// Must come before getInstance, which reads meta-data through StarSDK.currentActivity.
		StarSDK.currentActivity = this;
		MainIntent = this.getIntent();
		_instance = getInstance();
		if (_instance != null) {
			_instance.onCreate(savedInstanceState);
		}

		// requestWindowFeature has to run before any content is set, so it sits ahead of
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		// 创建权限监听
		mRationale = new DefaultRationale(this);
		mSetting = new DefaultPermissionSetting(this);

		// isRequestPermission is set only inside requestPermission, so without a request the next
		// activity starts at once; otherwise the grant callbacks start it.
		checkRpermission();
		if (!isRequestPermission) {
			initUnity();
		}

	}

	protected void checkRpermission() {

		Object skipPermission = StarUtils.getObjectFromApplicationMetaData(MainActivity.this, "unityplayer.SkipPermissionsDialog");
		Object request_permission = StarUtils.getObjectFromApplicationMetaData(MainActivity.this, "request_permission");
		Object request_permissions_option = StarUtils.getObjectFromApplicationMetaData(MainActivity.this, "request_permissions_option");

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request_permission != null) {
			// Example: "android.permission.CAMERA,android.permission.RECORD_AUDIO" gives two
			// names; split does not trim surrounding spaces.
			String[] request_permissions = request_permission.toString().split(",");
			String[] request_permissions_options = null;
			// The options array is optional and stays null when that meta-data is absent.
			if(request_permissions_option!=null){
				request_permissions_options = request_permissions_option.toString().split(",");
			}
			requestPermission(request_permissions, request_permissions_options);
		}
	}

	/**
	 * Kept as a field so the denial callback and onActivityResult can restart the same request.
	 */
	private Request req;
	private void requestPermission(String[] permissions,String[] permissions_option){
		isRequestPermission = true ;

		req = AndPermission.with(MainActivity.this).permission(permissions).permissionOption(permissions_option)
				.rationale(mRationale).setFirstShowRotionale(true);
		req.onGranted(new Action(){

			@Override
			public void onAction(List<String> permissions) {

				initUnity();

			}
		});
		req.onDenied(new Action() {
			@Override public void onAction(@NonNull List<String> permissions) {
				// Always-denied permissions open the settings screen, whose result returns through
				// onActivityResult; otherwise the same request is shown again, repeating until
				// granted.
				if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions)) {
					mSetting.showSetting(permissions);
				} else {
					req.start();
				}
			}
		});



		req.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the return from the permission settings screen is handled here; other request codes
		// go straight to super.
		if (requestCode == DefaultPermissionSetting.REQUEST_CODE_SETTING) {
			List<String> deniedList = req.getDeniedPermissions();
			if (deniedList.size() == 0) {
				initUnity();
			} else {
				if (req != null) {
					req.start();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initUnity(){
		start();
	}


	/**
	 * When no next intent is found, this activity stays open and does not navigate.
	 */
	private void start() {
		Intent intent = StarUtils.GetNextActivityIntent(this);
		if(intent!=null) {
			startActivity(intent);
			this.finish();
		}



	}

	/**
	 * Builds the class name from the platform value, e.g. "abc" gives
	 * com.xl.lrbattle.abc.LauncherLifeCycle; any failure, such as missing meta-data, a missing
	 * class or a failed cast, is swallowed and null is returned.
	 */
	public static ILauncherLifeCycle getInstance() {
		if (_instance == null) {
			try {

				Object platform = StarUtil.getObjectFromApplicationMetaData(
						StarSDK.currentActivity, "Star_PlatformType");
				String packageName = "com.xl.lrbattle."
						+ platform.toString();

				String launcherClassName = packageName + ".LauncherLifeCycle";

				Class<?> classType = Class.forName(launcherClassName);
				_instance = (ILauncherLifeCycle) classType.newInstance();
			} catch (Exception e) {
			}
		}

		return _instance;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		if (_instance != null) {
			_instance.onNewIntent(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (_instance != null) {
			_instance.onDestroy(this);
		}
	}

}
