/*
 * Reads an input stream to its end into one byte array, then closes the stream.
 */
package vn.zalvilix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The assets' cipher is not reproduced here: readDecrypted returns the bytes as they are stored,
 * and the placeholder art in assets/card is stored plain.
 */
final class XorStreamDecoder {

	static byte[] readDecrypted(InputStream is, String passwd) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Copies in 4096-byte chunks until read returns -1. An empty stream gives an empty array.
		while ((read = is.read(buffer)) != -1)
			out.write(buffer, 0, read);
		is.close();
		return out.toByteArray();
	}
}
