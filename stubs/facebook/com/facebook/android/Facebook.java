/*
 * Stand-in for the Facebook sign-in SDK's Facebook class: AcessarFragment only creates it.
 */
package com.facebook.android;

public class Facebook {

	/**
	 * appId is ignored, unlike the SDK's Facebook, which keeps it.
	 */
	public Facebook(String appId) {
	}
}
