/*
 * Opens the ranking from the side menu and checks every row the adapter builds. In the setup,
 * Caio's single right answer gives him the only point, so he ranks first.
 */
package br.com.fenvono.rachacuca;

import static br.com.fenvono.rachacuca.PartidaTest.ws;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class RankingFragmentTest extends JogoBase {

	@Test
	public void jogadoresPorPontos() throws Exception {
		PartidaTest.cadastrarCaio();
		ws("iniciarpartida.php", "codigo", 2, "materia", "portugues");
		// 12 is question 1 times 10 plus its right position 2. Caio scores 1, and the match stays
		// on his turn.
		ws("responder.php", "codigo", 2, "partida", 1, "pergunta", 1, "resposta", 12);
		abrir(1);
		ListView menu = ver(R.id.left_drawer);
		menu.performItemClick(null, 3, 3);
		esperar();
		ListView ranking = ver(R.id.list_ranking);
		// ranking.php lists every registered player, including those with no points, sorted by
		// points descending.
		assertEquals(2, ranking.getAdapter().getCount());
		String[][] linhas = { { "1°", "Caio Lima", "Escola Norte", "1" }, { "2°", "Bia Rocha", "Escola Estadual Central", "0" } };
		int[] ids = { R.id.ranking_posicao, R.id.ranking_nome, R.id.ranking_escola, R.id.ranking_ponto };
		for (int i = 0; i < 2; i++) {
			// Passing a null convertView makes the adapter build a fresh row for each position.
			View linha = ranking.getAdapter().getView(i, null, ranking);
			for (int c = 0; c < 4; c++) {
				assertEquals(linhas[i][c], ((TextView) linha.findViewById(ids[c])).getText().toString());
			}
		}
	}
}
