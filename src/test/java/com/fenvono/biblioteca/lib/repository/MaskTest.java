/*
 * Checks Mask.unmask, which here drops parentheses, hyphens, dots and slashes. Also checks
 * CadastroFragment.format, which fills each # of the mask from the input and copies the mask's
 * other characters.
 */
package com.fenvono.biblioteca.lib.repository;

import static org.junit.Assert.assertEquals;

import br.com.fenvono.rachacuca.CadastroFragment;
import br.com.fenvono.rachacuca.JogoBase;

import org.junit.Test;

public class MaskTest extends JogoBase {

	@Test
	public void mascaras() {
		assertEquals("11987654321", Mask.unmask("(11)98765-4321"));
		assertEquals("01052008", Mask.unmask("01/05/2008"));
		assertEquals("13010000", Mask.unmask("13.010-000"));
		assertEquals("01/05/2008", CadastroFragment.format("01052008", "##/##/####"));
		// Input that already holds the mask's hyphen comes out unchanged, with no doubled hyphen.
		assertEquals("13010-000", CadastroFragment.format("13010-000", "#####-###"));
		assertEquals("(19)9", CadastroFragment.format("199", "(##)#"));
		// Output stops when the input runs out: 010 gives 0, 1, the slash, then 0.
		assertEquals("texto curto para a máscara", "01/0", CadastroFragment.format("010", "##/##/####"));
	}
}
