/*
 * Plays matches through the app's screens against ServidorJogo, switching between Bia (codigo 1)
 * and Caio (codigo 2). It checks the turn lists, scores, winner screen and the votes the server
 * recorded. The static helpers ws and cadastrarCaio are shared with the other test classes to set
 * up server state without the UI. The helper responder walks one question from choosing an answer
 * to voting on it.
 */
package br.com.fenvono.rachacuca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import br.com.fenvono.rachacuca.service.PPWS;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import servidor.ServidorJogo;

public class PartidaTest extends JogoBase {

	/** Chama o serviço como o app chama (PPWS), para montar a situação de um teste. */
	static JSONObject ws(String php, Object... chavesValores) throws Exception {
		Map<String, Object> p = new HashMap<>();
		// Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
		// and a non-String key throws ClassCastException.
		for (int i = 0; i < chavesValores.length; i += 2) {
			p.put((String) chavesValores[i], chavesValores[i + 1]);
		}
		// PPWS is constructed with the base address before the static request call; the instance
		// itself is not kept.
		new PPWS("http://www.portalquiz.example/");
		// Only the first element of the answer array is returned, so list endpoints give just
		// their first row.
		return PPWS.request("webservicerc/" + php, p).getJSONObject(0);
	}

	/** O segundo jogador, Caio (codigo 2). */
	static void cadastrarCaio() throws Exception {
		// Caio gets id 2 because ServidorJogo numbers players by map size and Bia is already 1.
		// Cidade and unidade go as ints, and the server parses them from text.
		ws("cadastrar.php", "nome", "Caio Lima", "email", "caio@escola.example", "senha", "x", "escola", "Escola Norte",
				"telefone", "(11)912345678", "endereco", "Rua A", "cep", "01001-000", "estado", "SP", "cidade", 1, "unidade", 1);
	}

	private ListView lista(int id) {
		return ver(id);
	}

	/** Na pergunta aberta, escolhe a resposta da posição e vota. */
	private void responder(int posicao, int voto) {
		assertTrue(tela() instanceof PerguntaFragment);
		// List position p stands for server answer position p+1. The row id passed is 0 and plays
		// no part in the choice.
		lista(android.R.id.list).performItemClick(null, posicao, 0);
		esperar();
		assertTrue(tela() instanceof VotarFragment);
		clicar(voto);
	}

	private void assertListas(int minhavez, int vezdeles, int finalizados) {
		int[] ids = { R.id.minhavez, R.id.vezdeles, R.id.finalizados };
		int[] blocos = { R.id.layminhavez, R.id.layvezdeles, R.id.layfinalizados };
		int[] esperado = { minhavez, vezdeles, finalizados };
		for (int i = 0; i < 3; i++) {
			assertEquals(esperado[i], lista(ids[i]).getAdapter().getCount());
			// Each block is visible only while its list has rows, and is GONE when the list is
			// empty.
			assertEquals(esperado[i] > 0 ? View.VISIBLE : View.GONE, ver(blocos[i]).getVisibility());
		}
	}

	@Test
	public void partidaInteiraEntreDoisJogadores() throws Exception {
		cadastrarCaio();
		abrir(2);
		assertListas(0, 0, 0);
		clicar(R.id.iniciar);
		assertTrue(tela() instanceof IniciarpartidaFragment);
		clicar(R.id.portugues);
		assertEquals("Qual é o plural de 'pão'?", texto(R.id.pergunta));
		assertEquals(4, lista(android.R.id.list).getAdapter().getCount());
		assertEquals(View.GONE, ver(R.id.imagem).getVisibility());
		// Caio's positions 0, 0 and 1 are answers 1, 1 and 2 against right answers 2, 3 and 1, so
		// he scores nothing.
		responder(0, R.id.sim);
		assertEquals("Qual destas palavras é um verbo?", texto(R.id.pergunta));
		responder(0, R.id.nao);
		responder(1, R.id.sim);
		assertTrue("depois da 3ª a vez passa", tela() instanceof InicioFragment);
		// Caio's third answer gives the turn to Bia, so for Caio the match moves to vezdeles.
		assertListas(0, 1, 0);

		abrir(1);
		assertListas(1, 0, 0);
		lista(R.id.minhavez).performItemClick(null, 0, 0);
		esperar();
		// Bia's positions 1, 2 and 0 are the right answers 2, 3 and 1, which makes 3 to 0. With
		// both players done, the server sets vez to 0 and ganhador to s.
		responder(1, R.id.sim);
		responder(2, R.id.sim);
		responder(0, R.id.sim);
		assertTrue(tela() instanceof GanhadorFragment);
		clicar(R.id.ganhador);
		assertTrue(tela() instanceof InicioFragment);
		assertListas(0, 0, 1);
		assertEquals("1", texto(R.id.vitorias));
		assertEquals("3", texto(R.id.pontos));
		// Votes are codigo:question:choice in arrival order. The app sent codigo 2 for Caio's
		// three votes and 1 for Bia's.
		assertEquals(Arrays.asList("2:1:S", "2:2:N", "2:3:S", "1:1:S", "1:2:S", "1:3:S"), ServidorJogo.votos());

		abrir(2);
		assertListas(0, 0, 1);
		assertEquals("0", texto(R.id.vitorias));
	}

	@Test
	public void perguntaComImagemEVotoNao() throws Exception {
		cadastrarCaio();
		abrir(2);
		clicar(R.id.iniciar);
		clicar(R.id.matematica);
		assertEquals("Quanto é 7 x 8?", texto(R.id.pergunta));
		recriar();
		assertEquals("a pergunta volta depois da rotação", "Quanto é 7 x 8?", texto(R.id.pergunta));
		// Position 3 is answer 4, the right one for 7 x 8, and the vote here is no.
		responder(3, R.id.nao);
		assertEquals("Quantos lados tem a figura da imagem?", texto(R.id.pergunta));
		ImageView imagem = ver(R.id.imagem);
		// Only question code 5 carries ServidorJogo's image; the others send an empty imagem.
		assertEquals(View.VISIBLE, imagem.getVisibility());
		assertNotNull(imagem.getDrawable());
		lista(android.R.id.list).performItemClick(null, 1, 0);
		esperar();
		assertTrue(tela() instanceof VotarFragment);
		assertEquals("a imagem vai junto para o voto", View.VISIBLE, ver(R.id.imagem).getVisibility());
		recriar();
		assertEquals("Quantos lados tem a figura da imagem?", texto(R.id.pergunta));
		assertEquals(View.VISIBLE, ver(R.id.imagem).getVisibility());
		clicar(R.id.sim);
		assertTrue("segue para a próxima pergunta", tela() instanceof PerguntaFragment);
		// There are only two votes because the test stops on question 6 without answering it.
		assertEquals(Arrays.asList("2:4:N", "2:5:S"), ServidorJogo.votos());
	}

	@Test
	public void semAdversarioMostraOErro() {
		// Without Caio registered, iniciarpartida.php finds no opponent and answers retorno erro.
		// The text checked is the app's own message, not the server's msg.
		abrir(1);
		clicar(R.id.iniciar);
		clicar(R.id.portugues);
		assertTrue(tela() instanceof IniciarpartidaFragment);
		assertEquals("Não foi possivel iniciar a partida, verifique sua conexao e tente novamente", mensagem());
	}

	@Test
	public void ganhadorPodeIniciarOutraPartida() throws Exception {
		cadastrarCaio();
		// Caio's answers of 0 never equal a code times 10 plus a position, so he ends with 0
		// points and vez passes to Bia.
		ws("iniciarpartida.php", "codigo", 2, "materia", "portugues");
		for (int i = 1; i <= 3; i++) {
			ws("responder.php", "codigo", 2, "partida", 1, "pergunta", i, "resposta", 0);
		}
		abrir(1);
		lista(R.id.minhavez).performItemClick(null, 0, 0);
		esperar();
		responder(1, R.id.sim);
		responder(0, R.id.sim);
		responder(0, R.id.sim);
		assertTrue("1 x 0 também vence", tela() instanceof GanhadorFragment);
		clicar(R.id.novapartida);
		assertTrue(tela() instanceof IniciarpartidaFragment);
	}
}
