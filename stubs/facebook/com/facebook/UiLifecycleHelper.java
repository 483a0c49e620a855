/*
 * Stand-in for the Facebook sign-in SDK's UiLifecycleHelper: only what AcessarFragment uses.
 * onCreate hands the callback to Session, which tells it when LoginButton opens a session.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.callback = callback;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		if (Session.callback == callback) {
			Session.callback = null;
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Empty here; the SDK hands the result to the active Session to finish login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
