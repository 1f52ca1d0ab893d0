/*
 * Checks that the text holds only Base64 letters, digits, '+', '/', '=' and whitespace, then
 * decodes it with Android's Base64 in DEFAULT mode.
 */
package seldenor.BuildApkLib;

import android.util.Base64;

/**
 * Decodes the Base64 text that app.xml holds for labels and text fields.
 */
public class ConvertBase64 {
	/**
	 * Throws IllegalArgumentException when the text is not Base64, so callers fall back to the
	 * raw text. android.util.Base64 alone would skip characters outside its alphabet.
	 */
	public static byte[] decode(String str) {
		// Empty text passes the pattern and reaches the decoder.
		if (!str.matches("[A-Za-z0-9+/=\\s]*")) {
			throw new IllegalArgumentException("bad base-64");
		}
		return Base64.decode(str, Base64.DEFAULT);
	}
}
