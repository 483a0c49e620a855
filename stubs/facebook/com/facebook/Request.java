/*
 * Stand-in for the Facebook sign-in SDK's Request: only what AcessarFragment uses. A request for
 * "me" on an open session answers the signed-in account's id, name and email.
 */
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	/**
	 * Ignores parameters and httpMethod, which the SDK's Request sends to the Graph API.
	 */
	public Request(Session session, String graphPath, Bundle parameters, Object httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	void executar() {
		Map<String, Object> dados = null;
		String[] conta = Session.conta();
		if (session != null && session.isOpened() && "me".equals(graphPath) && conta != null) {
			dados = new HashMap<String, Object>();
			dados.put("id", conta[0]);
			dados.put("name", conta[1]);
			dados.put("email", conta[2]);
		}
		callback.onCompleted(new Response(dados));
	}
}
