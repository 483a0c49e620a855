/*
 * Exercises the login screen against ServidorJogo. Field errors appear one at a time, a wrong
 * password keeps the login screen open, and the right one stores the player's data but not the
 * password. A Facebook login either enters, warns when there is no network, or opens a prefilled
 * registration form. Once that form is submitted, the same account can enter.
 */
package br.com.fenvono.rachacuca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;

import org.junit.Test;

import servidor.ServidorJogo;

public class AcessarFragmentTest extends JogoBase {

	@Test
	public void loginMostraCadaErroEEntraComASenhaCerta() {
		// Code 0 means no player is logged in, so the login screen opens.
		abrir(0);
		clicar(R.id.acessar);
		assertEquals("Digite o Usuário.", erro(R.id.usuario));

		digitar(R.id.usuario, ServidorJogo.EMAIL);
		clicar(R.id.acessar);
		assertEquals("Digite a senha.", erro(R.id.senha));

		digitar(R.id.senha, "errada");
		clicar(R.id.acessar);
		assertEquals("Usuário ou senha inválidos.", mensagem());
		assertTrue(tela() instanceof AcessarFragment);

		digitar(R.id.senha, ServidorJogo.SENHA);
		clicar(R.id.acessar);
		assertTrue(tela() instanceof InicioFragment);
		// The code the server returns for this account is saved locally.
		assertEquals(1, prefs().getInt("codigo", 0));
		assertEquals("Bia Rocha", prefs().getString("nome", ""));
		assertEquals("Escola Estadual Central", prefs().getString("escola", ""));
		assertFalse("a senha não fica guardada", prefs().contains("senha") || prefs().contains("confirmasenha"));
		// o erro da tentativa anterior não volta sobre o Início
		assertEquals(1, mensagens().size());
	}

	@Test
	public void facebookConhecidoEntra() {
		abrir(0);
		clicar(R.id.facebook);
		// With no account set through Session.definirConta, the tap leaves the login screen in
		// place.
		assertTrue("sem conta o login fica fechado", tela() instanceof AcessarFragment);

		Session.definirConta(ServidorJogo.FACEBOOK, "Bia Rocha", ServidorJogo.EMAIL);
		clicar(R.id.facebook);
		assertTrue(tela() instanceof InicioFragment);
		assertEquals(1, prefs().getInt("codigo", 0));
	}

	@Test
	public void facebookSemRedeAvisa() {
		Session.definirConta(ServidorJogo.FACEBOOK, "Bia Rocha", ServidorJogo.EMAIL);
		abrir(0);
		// The network is cut after the screen opens, so only the Facebook tap sees it.
		semRede();
		clicar(R.id.facebook);
		assertTrue(tela() instanceof AcessarFragment);
		assertEquals("Por favor conecte-se a internet e tente novamente.", mensagem());
	}

	@Test
	public void facebookDesconhecidoAbreOCadastroPreenchido() {
		Session.definirConta("2002", "Caio Lima", "caio@escola.example");
		abrir(0);
		clicar(R.id.facebook);
		// Recreation checks that the registration screen and its prefilled fields survive.
		recriar();
		assertTrue("o cadastro volta depois da rotação", tela() instanceof CadastroFragment);
		assertEquals("Caio Lima", texto(R.id.edt_cadastro_nome));
		assertEquals("caio@escola.example", texto(R.id.edt_cadastro_email));

		// Reuses the form filling shared with the registration tests.
		CadastroFragmentTest.preencher(this);
		clicar(R.id.btn_cadastrar);
		assertEquals("Usuário cadastrado com sucesso", mensagem());

		// o id do Facebook foi junto no cadastro: agora o login pelo Facebook entra
		abrir(0);
		clicar(R.id.facebook);
		assertTrue(tela() instanceof InicioFragment);
		// The newly registered player is stored with code 2.
		assertEquals(2, prefs().getInt("codigo", 0));
	}
}
