/*
 * Stand-in for the Facebook sign-in SDK's LoginButton: a Button whose click opens the active
 * Session with the stand-in's signed-in account, or leaves it closed when none is set.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Permissions are ignored here; the SDK requests them at login.
	 */
	public void setReadPermissions(List<String> permissions) {
	}

	@Override
	public boolean performClick() {
		Session.abrir();
		return super.performClick();
	}
}
