/*
 * Background service that polls the web service every ten minutes for the user code kept in
 * preferences. When the first object of the reply has notificacao equal to "sim", it posts a
 * notification that opens HomeActivity. Each start request cancels any pending poll and runs one
 * at once; the Runnable then reposts itself on the Handler until onDestroy removes it. The
 * blocking network call runs on a new Thread for each poll.
 */
package br.com.fenvono.rachacuca.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import br.com.fenvono.rachacuca.HomeActivity;
import br.com.fenvono.rachacuca.R;

import java.util.HashMap;

import org.json.JSONArray;

public class Notificacao extends Service {
	private final Handler handler = new Handler();
	public static final String BROADCAST_ACTION = "VERIFICAR_NOVAMENSAGEM";
	private static final String TAG = "BroadcastService";
	private Intent intent;
	private Context ctx = this;
	private String host = "http://www.quizhost.example/";
	private NotificationManager mNotificationManager;
	private static final String NOME_PREFS = "PREFRACHACUCAENSINA";
	private SharedPreferences prefs;
	/**
	 * The id is fixed, so each new notification replaces the previous one instead of adding
	 * another.
	 */
	private int notificationID = 100;
	private int numMessages = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		intent = new Intent(BROADCAST_ACTION);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Removing first keeps repeated start requests from running several polling loops side by
		// side.
		handler.removeCallbacks(verificacao);
		handler.postDelayed(verificacao, 0);
	}

	private Runnable verificacao = new Runnable() {
		public void run() {
			verificarVez();
			// Rescheduled right after the worker thread starts, so polls are 600000 ms apart
			// however long the request takes.
			handler.postDelayed(this, 600000); // 10 minutes
		}
	};

	private void verificarVez() {
		try {
			ctx = getApplicationContext();
			prefs = ctx.getSharedPreferences(NOME_PREFS, Context.MODE_PRIVATE);
			Thread thread = new Thread() {
				public void run() {
					try {
						PPWS request = new PPWS(host);
						HashMap<String, Object> parames = new HashMap<String, Object>();
						// The user code defaults to 0 when nothing is stored under "codigo".
						parames.put("usuario", prefs.getInt("codigo", 0));
						JSONArray not = request.getNotificacoes(parames);
						
						Log.i("NOTIFICACAO", "SERVICO ON");
						
						// PPWS returns an empty array rather than null on failure, so the length
						// check is what skips failed polls.
						if (not != null) {
							if (not.length() > 0) {
								// getString throws if the key is missing, and the catch below only
								// logs it.
								if (not.getJSONObject(0).getString("notificacao").equals("sim")) {
									displayNotification();
								}
							}
						}

					} catch (Exception e) {
						Log.e("erro", "erro_notificacao: " + e.toString());
					}
				}
			};
			thread.start();
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	public void displayNotification() {
		try {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setContentTitle("Racha Cuca");
			mBuilder.setContentText("É sua vez, acesse agora para jogar.");
			mBuilder.setSmallIcon(R.drawable.logotop);
			// Tapping the notification dismisses it.
			mBuilder.setAutoCancel(true);

			Intent resultIntent = new Intent(this, HomeActivity.class);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(HomeActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			// The task stack lets Back from HomeActivity go to its declared parent, and
			// FLAG_UPDATE_CURRENT with request code 0 reuses and refreshes one PendingIntent.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);

			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			mNotificationManager.notify(notificationID, mBuilder.build());

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(verificacao);
		super.onDestroy();
	}
}
