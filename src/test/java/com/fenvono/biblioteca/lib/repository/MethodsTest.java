/*
 * Exercises the Methods helpers, one area per test: network checks against the shadowed
 * ConnectivityManager and ServidorJogo, dialogs and device checks on the home activity, the press
 * effect on a button, date differences, and the JSONArray helpers. Tests that need an activity
 * call abrir(0) first and then use home.
 */
package com.fenvono.biblioteca.lib.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import br.com.fenvono.rachacuca.JogoBase;
import br.com.fenvono.rachacuca.R;

import java.sql.Timestamp;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MethodsTest extends JogoBase {

	@Test
	public void conexaoEPing() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(Methods.isNetworkAvailable(ctx));
		assertTrue("o substituto responde", Methods.ping("http://www.portalquiz.example/webservicerc", ctx));
		// Nothing listens on port 1, so the connection fails and ping gives false.
		assertFalse("ninguém responde nessa porta", Methods.ping("http://127.0.0.1:1/", ctx));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue("conectando conta como conectado", Methods.conectadoWIFI(ctx));

		// semRede runs after the Wi-Fi check, so all three calls below see no network.
		semRede();
		assertFalse(Methods.isNetworkAvailable(ctx));
		assertFalse(Methods.conectadoWIFI(ctx));
		assertFalse("sem rede não pinga", Methods.ping("http://www.portalquiz.example/", ctx));
	}

	@Test
	public void dialogosEAparelho() {
		abrir(0);
		// The resource overload uses the app name as title and the string as message.
		Methods.alertDialog(home, R.string.aguarde);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Racha Cuca", shadowOf(dialogo).getTitle().toString());
		assertEquals("Aguarde...", shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Clicking an AlertDialog button dismisses it through a posted message, so the main looper
		// must idle before isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("OK fecha", dialogo.isShowing());
		Methods.alertDialog(home, "Texto livre");
		assertEquals("Texto livre", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		assertTrue(Methods.isAndroid_3());
		assertFalse(Methods.isTablet(home));
		// After the qualifier change, the checks use the application context. A large screen makes
		// both isTablet and isAndroid_3_Tablet true.
		RuntimeEnvironment.setQualifiers("large");
		assertTrue(Methods.isTablet(RuntimeEnvironment.getApplication()));
		assertTrue(Methods.isAndroid_3_Tablet(RuntimeEnvironment.getApplication()));

		View campo = home.findViewById(br.com.fenvono.rachacuca.R.id.usuario);
		InputMethodManager imm = (InputMethodManager) home.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first so that closing it has an effect to check;
		// closeVirtualKeyboard returns true in this case.
		imm.showSoftInput(campo, 0);
		assertTrue(Methods.closeVirtualKeyboard(home, campo));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void efeitoDeCliqueNoBotao() {
		abrir(0);
		Button botao = new Button(home);
		// The colour is opaque, so the background alpha starts at 255.
		botao.setBackground(new ColorDrawable(0xFF3B5998));
		// A one-element array lets the lambda change the count.
		int[] cliques = { 0 };
		botao.setOnClickListener(v -> cliques[0]++);
		long t = SystemClock.uptimeMillis();
		// Pressing returns true, marks the button selected and lowers the background alpha to 128,
		// without firing a click.
		assertTrue(Methods.buttonClickEffect(botao, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertTrue(botao.isSelected());
		assertEquals(128, botao.getBackground().getAlpha());
		assertEquals(0, cliques[0]);
		// Releasing restores alpha 255, clears the selection and performs the click exactly once.
		Methods.buttonClickEffect(botao, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(botao.isSelected());
		assertEquals(255, botao.getBackground().getAlpha());
		assertEquals(1, cliques[0]);
	}

	@Test
	public void diferencaDeDatas() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		// Calendar months are 0-based and are passed as they are; a date three days back gives 3.
		assertEquals(3, Methods.DiferencaEntreDatas(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null));
		c.add(Calendar.DAY_OF_MONTH, 5);
		int futuro = Methods.DiferencaEntreDatas(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		// o fim é lido depois do início: 2 dias menos alguns ms truncam para -1 (-2 no mesmo ms)
		assertTrue("no futuro é negativo", futuro == -1 || futuro == -2);

		Calendar t1 = Calendar.getInstance();
		t1.add(Calendar.DAY_OF_MONTH, -2);
		t1.set(Calendar.HOUR_OF_DAY, 10);
		t1.set(Calendar.MINUTE, 50);
		Calendar t2 = Calendar.getInstance();
		t2.set(Calendar.HOUR_OF_DAY, 12);
		t2.set(Calendar.MINUTE, 5);
		// From 10:50 two days back to 12:05 today is 2 days plus 1 h 15 min.
		assertEquals("2d 1h15m", Methods.CalculaDifTimestamp(new Timestamp(t1.getTimeInMillis()), new Timestamp(t2.getTimeInMillis())));
	}

	@Test
	public void ajudantesDeJson() throws Exception {
		JSONArray lista = new JSONArray("[{\"nome\":\"a\"},7,{\"nome\":\"b\"},{\"nome\":\"b\"},{\"nome\":\"c\"}]");
		// The 7 is not an object, so only 4 of the 5 elements are kept.
		assertEquals("só os objetos", 4, Methods.asList(lista).size());
		// The index counts objects only (a, b, b, c), so index 1 drops one b, and the 7 does not
		// come back.
		assertEquals("[{\"nome\":\"a\"},{\"nome\":\"b\"},{\"nome\":\"c\"}]", Methods.remove(1, lista).toString());
		assertEquals("a original fica", 5, lista.length());
		// Every object whose nome is b is removed, and the 7 is left out as well.
		assertEquals("os dois vizinhos saem", "[{\"nome\":\"a\"},{\"nome\":\"c\"}]", Methods.remove("b", "nome", lista).toString());
		try {
			// Looking up a field that the objects lack makes remove throw JSONException.
			Methods.remove("b", "idade", lista);
			fail();
		} catch (JSONException e) {
			// objeto sem o campo
		}
	}
}
