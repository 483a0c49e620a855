/*
 * Drives the profile screen against ServidorJogo. One test plays a finished match through direct
 * ws calls and checks the counts that perfil.php reports for Bia. The other picks an avatar in the
 * dialog and checks that the choice reached both the shared preferences and the server.
 */
package br.com.fenvono.rachacuca;

import static br.com.fenvono.rachacuca.PartidaTest.ws;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MeuPerfilFragmentTest extends JogoBase {

	@Test
	public void mostraOsNumerosDoServico() throws Exception {
		PartidaTest.cadastrarCaio();
		ws("iniciarpartida.php", "codigo", 1, "materia", "matematica");
		// Bia starts the match, so she answers first. Each row is a player code followed by the
		// answers to questions 4, 5 and 6. An answer is right when it equals the question code
		// times 10 plus the right position. So Bia hits 44 and 63 but misses 52 with 54, and Caio
		// hits only 44.
		int[][] jogadas = { { 1, 44, 54, 63 }, { 2, 44, 0, 0 } };
		for (int[] j : jogadas) {
			for (int i = 1; i <= 3; i++) {
				ws("responder.php", "codigo", j[0], "partida", 1, "pergunta", 3 + i, "resposta", j[i]);
			}
		}
		entrar("bia@rachacuca.example", "1234");
		ListView menu = ver(R.id.left_drawer);
		menu.performItemClick(null, 2, 2);
		esperar();
		assertTrue(tela() instanceof MeuPerfilFragment);
		assertEquals("Bia Rocha", texto(R.id.nome_perfil));
		assertEquals("Escola Estadual Central", texto(R.id.escola_perfil));
		// Both players answered three questions, so the server set vez to 0 and the 2 to 1 score
		// counts as a win. The school total is only Bia's 2, because Caio's school differs.
		assertEquals("1", texto(R.id.perfil_qtd_partidas));
		assertEquals("1", texto(R.id.perfil_qtd_vitorias));
		assertEquals("0", texto(R.id.perfil_qtd_derrotas));
		assertEquals("2", texto(R.id.perfil_qtd_pontos));
		assertEquals("2", texto(R.id.perfil_qtd_pontos_escola));
	}

	@Test
	public void escolheESalvaOAvatar() throws Exception {
		entrar("bia@rachacuca.example", "1234");
		ListView menu = ver(R.id.left_drawer);
		menu.performItemClick(null, 2, 2);
		esperar();
		clicar(R.id.avatar_perfil);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		GridView grade = dialogo.findViewById(R.id.fragment_main_list);
		// The grid's four rows are the four images that avatar.php always lists.
		assertEquals(4, grade.getAdapter().getCount());
		grade.performItemClick(null, 1, 1);
		esperar();
		assertEquals("http://app.example/webservicerc/img/avatar2.png", prefs().getString("url_avatar", ""));
		assertEquals("Avatar salvo com sucesso", ShadowToast.getTextOfLatestToast());
		// A fresh login shows that the server, not only the app, kept the choice.
		assertEquals("avatar2.png", ws("login.php", "usuario", "bia@rachacuca.example", "senha", "1234").getString("avatar"));
	}
}
