/*
 * Lifecycle hooks with empty bodies that MainActivity calls on create, new intent and destroy for
 * the instance it loads by reflection.
 */
package com.xl.lrbattle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ILauncherLifeCycle {
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onNewIntent(Intent intent) {
	}
	
	public void onDestroy(Activity mainActivity) {
	}

}
