package com.fenvono.biblioteca.lib.repository;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToBytes {

	private static final String TAG = "ToBytes";

	/**
	 * <p>
	 * Descrição: Transforma um {@link InputStream} em uma {@link String}
	 * </p>
	 * 
	 * @param in
	 *            - {@link InputStream}
	 * @param charset
	 *            - Charset
	 * @return {@link String}
	 * @throws IOException
	 *             <ul>
	 *             <b>
	 *             &nbsp;&nbsp;&nbsp;&nbsp;Lança a exceção se houver problemas
	 *             de leitura do <i>inputStream</i>
	 *             </ul>
	 *             </b>
	 */
	public static String toString(InputStream in, String charset)
			throws IOException {

		// An unknown charset name throws UnsupportedEncodingException. A null result from toBytes
		// is a read failure, thrown as IOException.
		byte[] bytes = toBytes(in);
		if (bytes == null) {
			throw new IOException("Falha na leitura do inputStream");
		}

		String texto = new String(bytes, charset);

		return texto;
	}

	/**
	 * <p>
	 * Descrição: Transforma um {@link InputStream} em um VetorByte
	 * </p>
	 * 
	 * @param in
	 *            - {@link InputStream}
	 * @return {@code byte[]}
	 */
	public static byte[] toBytes(InputStream in) {
		byte[] bs;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;

			// Reads in 1024-byte chunks until read returns -1.
			while ((len = in.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}

			bs = bos.toByteArray();

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			// On a read failure this returns null, not the partial bytes.
			bs = null;
		} finally {
			// Both streams are closed in every case, so the caller's stream is always closed.
			try {
				bos.close();
				in.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		return bs;
	}

}
