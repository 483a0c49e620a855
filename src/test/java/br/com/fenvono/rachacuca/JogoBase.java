/*
 * Base class for the Robolectric tests. Before each test it starts ServidorJogo, clears the
 * Facebook account, and routes AsyncTask work to real threads counted in ativos. esperar then
 * pumps the main looper until that count is zero and the queue is idle. Because abrir, recriar and
 * clicar all end in esperar, tests can assert right after calling them.
 */
package br.com.fenvono.rachacuca;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorJogo;

/** O app contra o servidor substituto: abre a HomeActivity e espera o trabalho em segundo plano. */
@RunWith(RobolectricTestRunner.class)
public abstract class JogoBase {

	/**
	 * Static so that esperar, also static, can read it. It is incremented before the thread
	 * starts, so esperar never sees 0 while a task is still pending.
	 */
	private static final AtomicInteger ativos = new AtomicInteger();

	protected HomeActivity home;

	private ActivityController<HomeActivity> controle;

	@Before
	public void servidor() throws Exception {
		ServidorJogo.iniciar();
		Session.definirConta(null, null, null);
		// AsyncTask em threads de verdade, contadas para saber quando acabaram
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			ativos.incrementAndGet();
			new Thread(() -> {
				try {
					r.run();
				} finally {
					// Placed in finally so a task that throws is still counted as finished.
					ativos.decrementAndGet();
				}
			}).start();
		});
	}

	@After
	public void fim() {
		// Destroyed after each test so the next test starts with it uninitialized.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	protected static SharedPreferences prefs() {
		// Uses the same file name as NOME_PREFS in the app.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PREFRACHACUCAENSINA", Context.MODE_PRIVATE);
	}

	/** Desliga o celular e o wi-fi. */
	protected static void semRede() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int tipo : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Both connection types are marked as disconnected.
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Abre o app como o Android o abre, com o jogador codigo já logado (0: ninguém). */
	protected HomeActivity abrir(int codigo) {
		// Clears all preferences first so nothing from an earlier test remains; codigo 0 opens the
		// login screen and any other value opens the home screen.
		prefs().edit().clear().putInt("codigo", codigo).commit();
		controle = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controle.get();
		esperar();
		return home;
	}

	/** Recria a atividade, como numa rotação da tela. */
	protected void recriar() {
		// The stored controller lets the same activity be recreated, and the fragments then come
		// back from saved state.
		home = controle.recreate().get();
		esperar();
	}

	/** Roda a fila da thread principal até não haver mais tarefas em segundo plano. */
	protected static void esperar() {
		// Waits at most 20 seconds before failing the test.
		long fim = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fim) {
			shadowOf(Looper.getMainLooper()).idle();
			// Both conditions are needed together: a finished thread may have posted UI work, and
			// idle UI work may have started new tasks.
			if (ativos.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("o trabalho em segundo plano não terminou");
	}

	protected Fragment tela() {
		return home.getFragmentManager().findFragmentById(R.id.container);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T ver(int id) {
		return (T) home.findViewById(id);
	}

	protected String texto(int id) {
		return ((TextView) ver(id)).getText().toString();
	}

	protected void digitar(int id, String texto) {
		((TextView) ver(id)).setText(texto);
	}

	protected void clicar(int id) {
		// performClick runs synchronously, and esperar then finishes the background work the click
		// started.
		ver(id).performClick();
		esperar();
	}

	/** Entra pela tela de login, como o jogador faz. */
	protected HomeActivity entrar(String email, String senha) {
		abrir(0);
		digitar(R.id.usuario, email);
		digitar(R.id.senha, senha);
		clicar(R.id.acessar);
		return home;
	}

	/** Digita letra a letra, passando pelas máscaras dos campos. */
	protected void teclar(int id, String texto) {
		// Adding one character at a time fires the field's text watchers for each character,
		// unlike setText in digitar.
		for (char c : texto.toCharArray()) {
			((TextView) ver(id)).append(String.valueOf(c));
		}
	}

	/** O erro mostrado no campo. */
	protected String erro(int id) {
		CharSequence erro = ((TextView) ver(id)).getError();
		return erro == null ? null : erro.toString();
	}

	/** As mensagens dos diálogos "dialog" abertos pelos fragments, em ordem. */
	protected static List<String> mensagens() {
		List<String> msgs = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only dialogs that have this text view are counted, so progress dialogs are ignored.
			TextView t = d.findViewById(R.id.textcupom);
			if (t != null) {
				msgs.add(t.getText().toString());
			}
		}
		return msgs;
	}

	protected static String mensagem() {
		List<String> msgs = mensagens();
		// Returns the last message shown, or null when there is none.
		return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
	}
}
