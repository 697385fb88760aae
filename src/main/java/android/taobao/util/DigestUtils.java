/*
 * Computes an MD5 digest of a stream's contents as a hex string. md5ToHex names the algorithm, and
 * the private helper reads the stream to its end and formats the result with HexUtil; the stream
 * is left open.
 */
package android.taobao.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class DigestUtils {

	private static final String MD5 = "MD5";
	private static final String SHA1 = "SHA-1";

	/**
	 * The read loop ends only when read returns -1, and an algorithm the platform lacks surfaces
	 * as IllegalStateException.
	 */
	private static String digest(InputStream is, String digestName) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance(digestName);
			byte[] tmp = new byte[1024];

			int length = is.read(tmp, 0, 1024);
			while (length > -1) {
				md.update(tmp, 0, length);
				length = is.read(tmp, 0, 1024);
			}

			return HexUtil.bytesToHexString(md.digest());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Security exception", e);
		}
	}

	public static String md5ToHex(InputStream is) throws IOException {
		return digest(is, MD5);
	}
}
