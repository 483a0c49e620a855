/*
 * Runs the work of a caller's AsynkInterface off the UI thread, behind a non-cancelable progress
 * dialog whose message comes from a string resource id. onPreExecute shows the dialog.
 * doInBackground runs AsynkThread and dismisses the dialog in its finally block. onPostExecute
 * calls AsynkUI only if AsynkThread returned without throwing; otherwise it logs the saved
 * throwable.
 */
package com.fenvono.biblioteca.lib.asynk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class Asynk extends AsyncTask<Void, Void, Boolean> {

	private final AsynkInterface asynk;
	private final Context ctx;
	private ProgressDialog progress = null;
	/**
	 * String resource id that openProgress passes to getString for the dialog message.
	 */
	private int msg = 0;
	private Throwable ex = null;

	public Asynk(Context ctx, AsynkInterface asynk, int key) {
		this.ctx = ctx;
		this.msg = key;
		this.asynk = asynk;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try {
			openProgress();
		} catch (Exception e) {
			Log.e("ErrorAsynkonPreExecute", e.toString());
		}
	}

	@Override
	protected Boolean doInBackground(Void... args0) {
		try {
			asynk.AsynkThread();
		} catch (Throwable e) {
			Log.e("ErrorAsynkDoInBackground", e.toString());
			// Kept so that onPostExecute can log it, since a false result is only returned after
			// ex is set here.
			ex = e;
			return false;
		} finally {
			try {
				closeProgress();
			} catch (Exception e) {
				Log.e("ErrorAsynkDoInBackground (closeProgress)", e.toString());
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			asynk.AsynkUI();
		} else {
			Log.e("ErrorAsynkOnPostExecute", ex.toString());
		}
	}

	/**
	 * Inicia uma instância de {@link ProgressDialog}
	 * */
	public void openProgress() {
		try {
			this.progress = ProgressDialog.show(ctx, "",
					this.ctx.getString(msg), false, false);
		} catch (Throwable e) {
			Log.e("ErrorAsynkOpenProgress", e.toString());
		}
	}

	/**
	 * Fecha uma instância de {@link ProgressDialog}
	 * */
	public void closeProgress() {
		try {
			if (this.progress != null) {
				this.progress.dismiss();
			}
		} catch (Throwable e) {
			Log.e("ErrorAsynkCloseProgress", e.toString());
		}
	}
}
