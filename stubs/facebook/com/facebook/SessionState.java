/*
 * Stand-in for the Facebook sign-in SDK's SessionState: only what AcessarFragment uses.
 */
package com.facebook;

public enum SessionState {
	/**
	 * Has only two states; the SDK's SessionState has more, such as OPENING.
	 */
	OPENED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
