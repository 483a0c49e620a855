/*
 * Checks how HomeActivity starts with and without a logged-in player, and that it starts the
 * Notificacao service. It also checks that startAsynkInterface runs its callbacks behind a
 * progress dialog, and that each side-menu entry opens its screen.
 */
package br.com.fenvono.rachacuca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import br.com.fenvono.rachacuca.service.Notificacao;

import com.fenvono.biblioteca.lib.asynk.AsynkInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends JogoBase {

	@Test
	public void semCodigoAbreNoLoginComOMenuTravado() {
		abrir(0);
		assertTrue(tela() instanceof AcessarFragment);
		assertFalse(home.getActionBar().isShowing());
		DrawerLayout drawer = ver(R.id.drawer_layout);
		// The menu is locked closed because no one is logged in.
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));
		assertEquals(Notificacao.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());

		// a própria atividade vê a rede e roda tarefas com o diálogo de espera
		assertTrue(home.getredeOk());
		// An array is used so the anonymous class can change the flag.
		boolean[] rodou = { false };
		home.startAsynkInterface(new AsynkInterface() {
			public void AsynkThread() {
			}

			public void AsynkUI() {
				rodou[0] = true;
			}
		});
		// AsynkUI runs only after esperar drains the background thread and the main queue.
		esperar();
		assertTrue(rodou[0]);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void comCodigoAbreNoInicioComOMenuLivre() {
		abrir(1);
		assertTrue(tela() instanceof InicioFragment);
		DrawerLayout drawer = ver(R.id.drawer_layout);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
	}

	@Test
	public void menuLateralAbreCadaTela() {
		abrir(1);
		ListView menu = ver(R.id.left_drawer);
		Class<?>[] telas = { InicioFragment.class, IniciarpartidaFragment.class, MeuPerfilFragment.class, RankingFragment.class };
		String[] itens = { "Início", "Nova partida", "Meu perfil", "Ranking" };
		// The label and screen at each position must match the order in HomeActivity.onItemClick.
		for (int i = 0; i < telas.length; i++) {
			assertEquals(itens[i], menu.getAdapter().getItem(i));
			menu.performItemClick(null, i, i);
			esperar();
			assertEquals(telas[i], tela().getClass());
		}
	}
}
