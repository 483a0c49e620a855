/*
 * Checks that the Notificacao service posts a your-turn notification only once a match waits for
 * the stored player. It relies on ServidorJogo's notificacao.php, which answers sim when any match
 * has vez equal to the given codigo. The check then confirms that the notification text and target
 * are correct.
 */
package br.com.fenvono.rachacuca;

import static br.com.fenvono.rachacuca.PartidaTest.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.fenvono.rachacuca.service.Notificacao;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificacaoTest extends JogoBase {

	/**
	 * Polls every 20 ms and returns as soon as a notification exists, so an empty result always
	 * costs the whole ms wait.
	 */
	private static List<Notification> notificacoes(long ms) throws InterruptedException {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long fim = System.currentTimeMillis() + ms;
		while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < fim) {
			Thread.sleep(20);
		}
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void avisaQuandoUmaPartidaEsperaOJogador() throws Exception {
		PartidaTest.cadastrarCaio();
		ws("iniciarpartida.php", "codigo", 2, "materia", "portugues");
		// Codigo 1 is Bia. The match Caio started has vez 2, so the first check finds nothing for
		// her.
		prefs().edit().putInt("codigo", 1).commit();
		Robolectric.buildService(Notificacao.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("a vez é do Caio: nada para a Bia", notificacoes(1500).isEmpty());

		// After Caio's third answer, the server hands the turn to Bia.
		for (int i = 1; i <= 3; i++) {
			ws("responder.php", "codigo", 2, "partida", 1, "pergunta", i, "resposta", 0);
		}
		// a cada 10 minutos o serviço pergunta de novo
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		List<Notification> lista = notificacoes(10000);
		assertEquals(1, lista.size());
		assertEquals("É sua vez, acesse agora para jogar.",
				lista.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The last saved intent is the activity opened on top, so it must be HomeActivity.
		Intent[] intents = shadowOf(lista.get(0).contentIntent).getSavedIntents();
		assertEquals(HomeActivity.class.getName(), intents[intents.length - 1].getComponent().getClassName());
	}
}
