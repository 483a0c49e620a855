/*
 * Strips mask characters from typed text so only the characters actually entered remain.
 */
package com.fenvono.biblioteca.lib.repository;

public class Mask {

	/**
	 * <p>
	 * Descrição: Retira da {@link String} os caracteres de máscara (ponto, traço, barra,
	 * parênteses e espaço), deixando só o que foi digitado
	 * </p>
	 * 
	 * @param s
	 *            - texto com máscara, ex.: "(11)9876"
	 * @return texto sem máscara, ex.: "119876"
	 */
	public static String unmask(String s) {
		// Inside the character class the dash is escaped so it is matched literally instead of
		// forming a range; for example, "13010-000" becomes "13010000".
		return s.replaceAll("[.\\-/() ]", "");
	}

}
