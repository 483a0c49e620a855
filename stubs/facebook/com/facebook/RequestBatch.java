/*
 * Stand-in for the Facebook sign-in SDK's RequestBatch: only what AcessarFragment uses. The
 * requests answer on the main thread, as the SDK's callbacks do.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

	private final List<Request> requests = new ArrayList<Request>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	/**
	 * Returns void here; the SDK's version returns the RequestAsyncTask it starts.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.executar();
				}
			}
		});
	}
}
