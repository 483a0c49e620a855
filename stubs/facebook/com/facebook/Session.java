/*
 * Stand-in for the Facebook sign-in SDK's Session (sign-in is not rebuilt here): only what
 * AcessarFragment uses. It holds at most one signed-in account, which only a test's own call
 * sets (definirConta); a click on LoginButton opens the active session with it.
 */
package com.facebook;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session ativa;
	private static String[] conta;
	static StatusCallback callback;

	private final SessionState state;

	private Session(SessionState state) {
		this.state = state;
	}

	public static Session getActiveSession() {
		return ativa;
	}

	/** A conta que o próximo login devolve (id, nome, e-mail); id null tira a conta. */
	public static void definirConta(String id, String nome, String email) {
		conta = id == null ? null : new String[] { id, nome, email };
		ativa = null;
	}

	static String[] conta() {
		return conta;
	}

	/** O clique no LoginButton: com conta, abre a sessão e avisa o callback; sem conta, fica fechada. */
	public static void abrir() {
		// Opens at once with no login screen, unlike the SDK, which goes through a login activity.
		ativa = new Session(conta == null ? SessionState.CLOSED : SessionState.OPENED);
		if (ativa.isOpened() && callback != null) {
			callback.call(ativa, ativa.state, null);
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}
}
