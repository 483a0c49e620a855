/*
 * Checks the order of Asynk's steps. A progress dialog shows, then AsynkThread runs off the main
 * thread. Only after it returns does AsynkUI run on the main thread and the dialog close. An
 * exception from AsynkThread still closes the dialog but skips AsynkUI.
 */
package com.fenvono.biblioteca.lib.asynk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import br.com.fenvono.rachacuca.JogoBase;
import br.com.fenvono.rachacuca.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AsynkTest extends JogoBase {

	/**
	 * These fields record the threads where the two callbacks ran. JUnit makes a new instance per
	 * test, so both start null.
	 */
	private Thread trabalho, tela;

	/**
	 * The latch lets a test hold the background step while it inspects the screen. Setting falha
	 * makes that step throw once released.
	 */
	private AsynkInterface tarefa(CountDownLatch libera, boolean falha) {
		return new AsynkInterface() {
			public void AsynkThread() throws Exception {
				trabalho = Thread.currentThread();
				libera.await();
				if (falha) {
					throw new Exception("falhou");
				}
			}

			public void AsynkUI() {
				tela = Thread.currentThread();
			}
		};
	}

	@Test
	public void trabalhaAtrasDoAguardeEDepoisNaTela() throws Exception {
		abrir(0);
		CountDownLatch libera = new CountDownLatch(1);
		new Asynk(home, tarefa(libera, false), R.string.aguarde).execute();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog aguarde = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(aguarde.isShowing());
		assertEquals("Aguarde...", shadowOf(aguarde).getMessage().toString());
		assertNull("a tela espera o trabalho", tela);

		// Releasing the latch lets the background step return, which is what allows AsynkUI to
		// run.
		libera.countDown();
		esperar();
		assertFalse(aguarde.isShowing());
		assertNotSame(Looper.getMainLooper().getThread(), trabalho);
		assertSame(Looper.getMainLooper().getThread(), tela);
	}

	@Test
	public void falhaNoTrabalhoPulaATela() {
		abrir(0);
		// A count of 0 makes await return at once, so the failure happens straight away.
		CountDownLatch libera = new CountDownLatch(0);
		new Asynk(home, tarefa(libera, true), R.string.aguarde).execute();
		esperar();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(tela);
	}
}
