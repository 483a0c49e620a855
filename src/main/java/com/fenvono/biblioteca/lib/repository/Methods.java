package com.fenvono.biblioteca.lib.repository;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvono.biblioteca.lib.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Methods {

	/**
	 * 
	 * 
	 * <p>
	 * Description: verifies if the application has Internet access
	 * </p>
	 * 
	 * @param cont
	 *            - context
	 * @return boolean
	 */
	public static boolean isNetworkAvailable(Context cont) {
		boolean check = false;
		try {
			ConnectivityManager mConnMngr = null;
			// If there is no connectivity service, check stays false.
			if (cont.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
				mConnMngr = (ConnectivityManager) cont
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (mConnMngr != null) {
				// Returns true as soon as any network reports CONNECTED. Any exception gives
				// false.
				NetworkInfo info[] = mConnMngr.getAllNetworkInfo();
				// verifica se há algum estado CONECTADO nas redes existentes
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							check = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("erro is network available", e.toString());
		}
		return check;
	}

	/**
	 * <p>
	 * Description: shows a alert dialog
	 * </p>
	 * 
	 * @param ctx
	 *            - context
	 * @param mensagem
	 *            - message
	 */
	public static void alertDialog(Context ctx, int mensagem) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(
					ctx.getString(R.string.app_name)).setMessage(mensagem)
					.create();
			// The OK button only closes the dialog; its listener does nothing.
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Description: shows a alert dialog
	 * </p>
	 * 
	 * @param ctx
	 *            - context
	 * @param mensagem
	 *            - message
	 */
	public static void alertDialog(Context ctx, String mensagem) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(
					ctx.getString(R.string.app_name)).setMessage(mensagem)
					.create();
			dialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * <p>
	 * Description: verifica se o android é 3 ou superior
	 * </p>
	 * 
	 * @return true se for versão android_3, false senão for
	 */
	public static boolean isAndroid_3() {
		// HONEYCOMB is API level 11.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * <p>
	 * Description: Verifica se o dispositivo é um Tablet
	 * </p>
	 * 
	 * @param context
	 *            - context
	 * @return true se for um dispositivo Tablet, false senão for
	 */
	public static boolean isTablet(Context context) {
		// device does have a tablet-size screen
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * <p>
	 * Description: Verifica se o dispositivo é um tablet, com uma
	 * {@link #isTablet(Context) verificação extra} para Android_3
	 * </p>
	 * 
	 * @param context
	 *            - context
	 * @return true se for um dispositivo Tablet, false senão for
	 */
	public static boolean isAndroid_3_Tablet(Context context) {
		// Requires API 11 or later and a LARGE or XLARGE screen size.
		return isAndroid_3() && isTablet(context);
	}

	/**
	 * <p>
	 * Description: Fecha o teclado virtual
	 * </p>
	 * 
	 * @param context
	 *            - context
	 * @param view
	 *            - view
	 * @return true se o teclado foi fechado, false se não foi fechado
	 */
	public static boolean closeVirtualKeyboard(Context context, View view) {
		boolean is = false;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns false when there is no input method service. view must be non-null because its
		// window token is read.
		if (imm != null)
			is = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		return is;
	}

	/**
	 * 
	 * <p>
	 * Description: Returns the number of days between the date informed and
	 * the current date
	 * </p>
	 * 
	 * @param DA1
	 *            - initial year
	 * @param MA1
	 *            - initial month
	 * @param DI1
	 *            - initial day
	 * @param dataFinal
	 *            - Final date (not used)
	 * @return days
	 * @throws ParseException
	 */
	static public int DiferencaEntreDatas(Integer DA1, Integer MA1, Integer DI1,
			String dataFinal) throws ParseException {

		// dataFinal is never read; the end point is always the current moment. Any exception gives
		// 0.
		int dias = 0;
		try {
			Calendar DataInicial = Calendar.getInstance();
			// MA1 is zero-based as in Calendar (0 = January). Only the date fields change, so the
			// start keeps the current time of day. Example: start on 1 March when now is 3 March
			// gives 172,800,000 ms, which is 2 days.
			DataInicial.set(DA1, MA1, DI1);

			Calendar DataFinal = Calendar.getInstance();

			long difference = DataFinal.getTimeInMillis()
					- DataInicial.getTimeInMillis();
			// 86,400,000 fits in an int, so the int product does not overflow.
			long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
			// Division truncates toward zero, so 23 hours gives 0 and a future start date gives a
			// negative count.
			difference = difference / MILLIS_PER_DAY;
			dias = (int) difference;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dias;

	}

	/**
	 * 
	 * <p>
	 * Description: Returns the difference between two timestamps as
	 * "Xd Yh Zm"; the days are counted from the first timestamp to the
	 * current date
	 * </p>
	 * 
	 * @param timestamp1
	 *            - Initial date
	 * @param timestamp2
	 *            - Final date
	 * @return elapsed time
	 */
	public static String CalculaDifTimestamp(Timestamp timestamp1,
			Timestamp timestamp2) {

		// Hours and minutes are the absolute difference between the two times of day. Days run
		// from timestamp1's date to now. Example: t1 10:50 and t2 12:05 give "Nd 1h15m". Note
		// there is no space between h and the minutes.
		int horas = 0;
		int horas_t1 = timestamp1.getHours();
		int minutos_t1 = timestamp1.getMinutes();
		int horas_t2 = timestamp2.getHours();
		int minutos_t2 = timestamp2.getMinutes();

		int diferenca = Math.abs((horas_t2 * 60 + minutos_t2) - (horas_t1 * 60 + minutos_t1));
		horas = diferenca / 60;
		Log.i("t1", String.valueOf(horas_t1));
		Log.i("t2", String.valueOf(horas_t2));

		int minutos = diferenca % 60;

		String dataFinal;
		@SuppressWarnings("unused")
		String dataInicial = timestamp1.getDate() + "/"
				+ timestamp1.getMonth() + "/" + timestamp1.getYear();
		dataFinal = timestamp2.getDate() + "/" + timestamp2.getMonth() + "/"
				+ timestamp2.getYear();
		int anoenviar = timestamp1.getYear();
		// getYear counts from 1900 and getMonth is zero-based like Calendar, so only the year
		// needs +1900.
		int dias = Methods.DiferencaEntreDatas(anoenviar + 1900,
				timestamp1.getMonth(), timestamp1.getDate(), dataFinal);

		String tempo = dias + "d " + horas + "h" + minutos + "m";
		return tempo;
	}

	/**
	 * 
	 * <p>
	 * Description: remove a Json Object from a Json Array
	 * </p>
	 * 
	 * @param idx
	 *            - index of the object
	 * @param from
	 *            - Json Array
	 * @return Json Array
	 */
	public static JSONArray remove(final int idx, final JSONArray from) {
		// asList drops non-object entries first, so idx counts only JSONObject elements. An
		// out-of-range idx throws IndexOutOfBoundsException. A new array is returned and from is
		// left as it was.
		final List<JSONObject> objs = asList(from);
		objs.remove(idx);
		final JSONArray ja = new JSONArray();
		for (final JSONObject obj : objs) {
			ja.put(obj);
		}
		return ja;
	}

	/**
	 * 
	 * <p>
	 * Description: Remove an object by its field from a Json Array.
	 * </p>
	 * 
	 * @param value
	 *            - the ... : e.g. "get('nome')" - value = nome
	 * @param param
	 *            - the param ..., e.g. "get('nome')" - param = 'nome'
	 * @param from
	 *            - Json Array
	 * @return Json Array
	 * @throws JSONException
	 */
	public static JSONArray remove(String value, String param, final JSONArray from)
			throws JSONException {
		final List<JSONObject> objs = asList(from);
		// Non-object entries are dropped. An object without param makes getString throw
		// JSONException.
		for (int i=0; i<objs.size(); i++) {
			if (objs.get(i).getString(param).equals(value)) {
				objs.remove(i);
				// Steps back so the element shifted into slot i is also checked.
				i--;
			}
		}
		final JSONArray ja = new JSONArray();
		for (final JSONObject obj : objs) {
			ja.put(obj);
		}
		return ja;
	}

	/**
	 * 
	 * <p>
	 * Description: Change a Array Json to a List Json Array
	 * </p>
	 * 
	 * @param ja
	 *            - JsonArray
	 * @return list of the Json Objects in the array
	 */
	public static List<JSONObject> asList(final JSONArray ja) {
		// Entries that are not JSONObjects (optJSONObject gives null) are skipped, so the list can
		// be shorter than ja.
		final int len = ja.length();
		final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
		for (int i = 0; i < len; i++) {
			final JSONObject obj = ja.optJSONObject(i);
			if (obj != null) {
				result.add(obj);
			}
		}
		return result;
	}

	/**
	 * 
	 * <p>
	 * Description: Change the alpha of a View, to simulate effect of button
	 * when the event is MotionEvent.ACTION_DOWN or MotionEvent.ACTION_UP.
	 * </p>
	 * 
	 * @param view
	 *            - the view in question
	 * @param event
	 *            - the event
	 * @return always true
	 */
	public static boolean buttonClickEffect(View view, MotionEvent event) {
		// Alpha 128 is about half of the full 255. The view must have a background. The click
		// fires on ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setSelected(true);
			view.getBackground().setAlpha(128);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			view.performClick();
			view.setSelected(false);
			view.getBackground().setAlpha(255);
		}
		// Returning true consumes every event, so performClick above is where the click is
		// delivered.
		return true;
	}

	protected static final String TAG = "Methods";

	/**
	 * <p>
	 * Description: Verifica se está conectado com o wifi
	 * </p>
	 * 
	 * @param context
	 *            - contexto
	 * @return True se estiver conectado, false se estiver desconectado
	 */
	public static boolean conectadoWIFI(Context context) {
		boolean conectado = false;
		try {
			ConnectivityManager conMan = null;
			NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;

			if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
				conMan = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}

			if (conMan != null) {
				// Wi-Fi
				wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();
				// CONNECTING also counts as connected.
				if (wifi == NetworkInfo.State.CONNECTED
						|| wifi == NetworkInfo.State.CONNECTING) {
					conectado = true;
				} else {
					conectado = false;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "conectadoWIFI Err: " + ex.toString());
			conectado = false;
		}
		return conectado;
	}

	/**
	 * ok holds the result of the latest ping. It is set by the worker thread and read once that
	 * thread ends.
	 */
	private static boolean ok = false;
	private static Context ctx;

	/**
	 * <p>
	 * Description: Verifica se a URL é acessível
	 * </p>
	 * 
	 * @param url
	 *            - url
	 * @param context
	 *            - contexto
	 * @return True se estiver conectado, false se estiver desconectado
	 */
	public static synchronized boolean ping(final String url, Context context) {

		// Kept statically so the worker thread can reach the context.
		ctx = context;

		Thread t = new Thread() {

			public void run() {
				try {

					HttpURLConnection connection = null;

					ok = false;

					if (url != null && url != "") {
						// Retira o https e coloca http para verificar se a URL existe
						String surl = url.replaceFirst("https", "http")
								.substring(7);
						
						// Adicionando "/" se não estiver no final da URL
						if(surl.indexOf("/") == -1) surl = surl + "/";
						
						// Deixando, por exemplo www.facebook.com/compartilhar --> www.facebook.com
						surl = "http://" + surl.split("/")[0];
						
						// openConnection does not contact the server; the request is made at
						// getResponseCode.
						connection = (HttpURLConnection) new URL(surl)
								.openConnection();
					} else {
						ok = false;
					}

					if (connection != null) {

						ConnectivityManager mConnMngr = null;

						if (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
							mConnMngr = (ConnectivityManager) ctx
									.getSystemService(Context.CONNECTIVITY_SERVICE);
						}

						if (mConnMngr == null) {
							ok = false;
						} else {
							NetworkInfo info[] = mConnMngr
									.getAllNetworkInfo();
							// verifica se há algum estado CONECTADO nas redes
							// existentes
							if (info != null) {
								// There is no break; any CONNECTED network sets ok.
								for (int i = 0; i < info.length; i++) {
									if (info[i].getState() == NetworkInfo.State.CONNECTED) {
										ok = true;
									}
								}
							}
						}

						if (ok) {
							// caso passe pelo teste acima faz o ping a URL
							connection.setConnectTimeout(5000);
							// Connect and read each time out after 5000 ms. A timeout, unknown
							// host or refused connection throws from getResponseCode, and the
							// catch gives false.
							connection.setReadTimeout(5000);

							// a resposta só é usada para testar se a URL responde
							connection.getResponseCode();
							connection.disconnect();
							int responseCode = HttpURLConnection.HTTP_OK;

							Log.i(TAG, "responseCode: " + responseCode);
							// verifica se a URL responde a chamada de maneira
							// apropriada
							ok = (HttpURLConnection.HTTP_OK <= responseCode && responseCode <= 399);
						}
					}

				} catch (Exception ex) {
					Log.e(TAG, "Err: " + ex.toString());
					ok = false;
				}
			}
		};

		try {
			t.start();
			// ping returns only after the worker thread ends, so the caller waits for the whole
			// check.
			while (t.isAlive()) {
				// Aguarda a thread acabar ...
			}

		} catch (Exception ex) {
			Log.e(TAG, "ping: " + ex.toString());
			ok = false;
		}
		return ok;
	}

}
