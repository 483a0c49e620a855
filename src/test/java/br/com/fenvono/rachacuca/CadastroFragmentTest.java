/*
 * Covers the registration form: cascading state, city and unit spinners, and masked fields. It
 * checks one error per invalid field in a fixed order, rejection of a duplicate email, and
 * clearing city and unit when the state changes. It also covers profile editing, where some fields
 * are hidden and the password is never kept.
 */
package br.com.fenvono.rachacuca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class CadastroFragmentTest extends JogoBase {

	/** (setSelection com animate: o de um argumento, no Robolectric, avisa o listener duas vezes.)
	 * Estado SP, cidade Campinas, unidade Cambuí, e os campos com máscara digitados letra a letra. */
	static void preencher(JogoBase t) {
		t.<Spinner>ver(R.id.spn_cadastro_estado).setSelection(25, false);
		// Each selection loads the next spinner in the background, so esperar runs before the next
		// spinner is read.
		esperar();
		Spinner cidade = t.ver(R.id.spn_cadastro_cidade);
		assertEquals(3, cidade.getCount());
		assertEquals("Campinas", cidade.getItemAtPosition(2));
		cidade.setSelection(2, false);
		esperar();
		Spinner unidade = t.ver(R.id.spn_cadastro_unidade);
		assertEquals("Unidade Cambuí", unidade.getItemAtPosition(1));
		unidade.setSelection(1, false);
		esperar();

		// teclar adds one character at a time so the field masks insert their symbols; for
		// example, 19987654321 becomes (19)987654321.
		t.teclar(R.id.edt_cadastro_telefone, "19987654321");
		t.teclar(R.id.edt_cadastro_datanascimento, "01052008");
		t.teclar(R.id.edt_cadastro_cep, "13010000");
		assertEquals("(19)987654321", t.texto(R.id.edt_cadastro_telefone));
		assertEquals("01/05/2008", t.texto(R.id.edt_cadastro_datanascimento));
		assertEquals("13010-000", t.texto(R.id.edt_cadastro_cep));
		t.digitar(R.id.edt_cadastro_endereco, "Rua Um, 1");
		t.digitar(R.id.edt_cadastro_escola, "Escola Municipal Norte");
		t.digitar(R.id.edt_cadastro_senha, "abcd");
		t.digitar(R.id.edt_cadastro_confirmarsenha, "abcd");
	}

	/** Do login, abre o cadastro e preenche o formulário inteiro. */
	private void preencherDavi() {
		abrir(0);
		clicar(R.id.cadastrar);
		digitar(R.id.edt_cadastro_nome, "Davi Alves");
		digitar(R.id.edt_cadastro_email, "davi@escola.example");
		preencher(this);
	}

	private void cadastrarDavi() {
		preencherDavi();
		clicar(R.id.btn_cadastrar);
	}

	@Test
	public void cadastroCompletoEntraEOMesmoEmailJaTemCadastro() {
		cadastrarDavi();
		assertEquals("Usuário cadastrado com sucesso", mensagem());
		assertTrue(tela() instanceof InicioFragment);
		assertEquals(2, prefs().getInt("codigo", 0));
		assertEquals(2, prefs().getInt("cidade", 0));
		assertEquals(3, prefs().getInt("unidade", 0));
		// The saved telephone keeps its mask.
		assertEquals("(19)987654321", prefs().getString("telefone", ""));

		// A second registration with the same email is refused and leaves codigo at 0, because
		// abrir cleared the preferences.
		cadastrarDavi();
		assertEquals("Você já possui cadastro.", mensagem());
		assertEquals(0, prefs().getInt("codigo", 0));
	}

	@Test
	public void cadaCampoInvalidoMostraSeuErro() {
		abrir(0);
		clicar(R.id.cadastrar);
		// Each row holds a field, the error expected while it is the first invalid field, and a
		// value that fixes it. The loop proves that validation stops at the first bad field, in
		// this order.
		Object[][] passos = {
				{ R.id.edt_cadastro_nome, "Digite o Nome Completo.", "Eva Reis" },
				{ R.id.edt_cadastro_email, "Digite o Email.", "eva@escola.example" },
				{ R.id.edt_cadastro_telefone, "Digite o Telefone.", "(11)98765432" },
				{ R.id.edt_cadastro_endereco, "Digite o Endereço.", "Rua Dois, 2" },
				{ R.id.edt_cadastro_datanascimento, "Digite corretamente a Data de Nascimento.", "02/02/2009" },
				{ R.id.edt_cadastro_cep, "Digite o CEP.", "01001-000" },
				{ R.id.edt_cadastro_escola, "Digite a escola.", "Escola" },
				{ R.id.edt_cadastro_senha, "Digite a senha.", "x" },
				{ R.id.edt_cadastro_confirmarsenha, "A senha de confirmação está diferente.", "x" } };
		for (Object[] passo : passos) {
			clicar(R.id.btn_cadastrar);
			assertEquals(passo[1], erro((Integer) passo[0]));
			digitar((Integer) passo[0], (String) passo[2]);
		}
		// With every text field valid, the untouched spinners are the last check.
		clicar(R.id.btn_cadastrar);
		assertEquals("Selecione os campos de Estado, Cidade e Unidade", mensagem());
	}

	@Test
	public void trocarOEstadoPedeCidadeEUnidadeDeNovo() {
		preencherDavi();
		// Changing the state after city and unit were chosen clears them, so submitting fails and
		// nobody is logged in.
		this.<Spinner>ver(R.id.spn_cadastro_estado).setSelection(19, false);
		esperar();
		clicar(R.id.btn_cadastrar);
		assertEquals("Selecione os campos de Estado, Cidade e Unidade", mensagem());
		assertEquals(0, prefs().getInt("codigo", 0));
	}

	@Test
	public void editarPerfilMostraOsDadosESalva() {
		entrar("bia@rachacuca.example", "1234");
		ListView menu = ver(R.id.left_drawer);
		// Position 2 of the side menu opens the profile screen.
		menu.performItemClick(null, 2, 2);
		esperar();
		clicar(R.id.editar_perfil);
		assertTrue(tela() instanceof CadastroFragment);
		assertEquals("Bia Rocha", texto(R.id.edt_cadastro_nome));
		assertEquals("01001-000", texto(R.id.edt_cadastro_cep));
		// Email, birth date and state are hidden while editing.
		assertEquals(View.GONE, ver(R.id.edt_cadastro_email).getVisibility());
		assertEquals(View.GONE, ver(R.id.edt_cadastro_datanascimento).getVisibility());
		assertEquals(View.GONE, ver(R.id.spn_cadastro_estado).getVisibility());
		assertEquals("Salvar", texto(R.id.btn_cadastrar));
		assertEquals("a senha não volta ao formulário", "", texto(R.id.edt_cadastro_senha));

		digitar(R.id.edt_cadastro_nome, "Bia Rocha Lima");
		// The password must be typed again to save, since it is never kept in preferences.
		digitar(R.id.edt_cadastro_senha, "1234");
		digitar(R.id.edt_cadastro_confirmarsenha, "1234");
		clicar(R.id.btn_cadastrar);
		assertEquals("Usuário salvo com sucesso", mensagem());
		assertEquals("Bia Rocha Lima", prefs().getString("nome", ""));
		assertFalse(prefs().contains("senha"));
		// Logging in again reloads the name from the server, which proves the change was saved
		// there.
		entrar("bia@rachacuca.example", "1234");
		assertEquals("o servidor guardou", "Bia Rocha Lima", prefs().getString("nome", ""));
	}
}
