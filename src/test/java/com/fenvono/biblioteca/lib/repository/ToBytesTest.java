/*
 * Checks ToBytes. toBytes reads a stream to the end and closes it, returning null if reading
 * fails. toString decodes in the given charset and lets an IOException out instead.
 */
package com.fenvono.biblioteca.lib.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.fenvono.rachacuca.JogoBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class ToBytesTest extends JogoBase {

	@Test
	public void leOFluxoInteiroEFecha() throws Exception {
		byte[] dados = new byte[3000];
		Arrays.fill(dados, (byte) 'x');
		boolean[] fechado = { false };
		// ByteArrayInputStream.close does nothing, so this override only records that toBytes
		// called it.
		InputStream in = new ByteArrayInputStream(dados) {
			public void close() {
				fechado[0] = true;
			}
		};
		assertArrayEquals("mais de um bloco de 1024", dados, ToBytes.toBytes(in));
		assertTrue(fechado[0]);
		// In ISO-8859-1, the byte 0xE3 is ã.
		assertEquals("São", ToBytes.toString(new ByteArrayInputStream(new byte[] { 'S', (byte) 0xE3, 'o' }), "ISO-8859-1"));
		// Only read() is overridden, and the bulk reads of InputStream call it, so every read
		// fails.
		InputStream quebrado = new InputStream() {
			public int read() throws IOException {
				throw new IOException("quebrou");
			}
		};
		assertNull("falha na leitura", ToBytes.toBytes(quebrado));
		assertThrows(IOException.class, () -> ToBytes.toString(quebrado, "ISO-8859-1"));
	}
}
