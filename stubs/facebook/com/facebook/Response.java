/*
 * Stand-in for the Facebook sign-in SDK's Response: only what AcessarFragment uses.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import java.util.Map;

public class Response {

	private final GraphObject graphObject;

	Response(final Map<String, Object> dados) {
		graphObject = dados == null ? null : new GraphObject() {
			public Object getProperty(String propertyName) {
				return dados.get(propertyName);
			}
		};
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
