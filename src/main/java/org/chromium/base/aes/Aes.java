/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a key built from a password
 * string. The byte-array encrypt draws a fresh 16-byte IV and returns it in front of the
 * ciphertext, and the byte-array decrypt splits that same layout apart again, so both sides need
 * only the password. The string overloads, called from native code, wrap these: encrypt takes
 * UTF-8 text and returns uppercase hex, and decrypt takes hex and returns UTF-8 text. Caught
 * exceptions are printed and turned into a null result.
 */
package org.chromium.base.aes;

import android.annotation.SuppressLint;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")

public class Aes
{
	private static final String CipherMode = "AES/CBC/PKCS5Padding";
	/**
	 * Writes two hex digits per byte, so the result is twice the input length; masking with 0xff
	 * first maps a signed byte to 0..255, e.g. byte -1 gives "ff", and byte 10 gives "a", padded
	 * to "0a" and then uppercased to "0A".
	 */
	public static String byte2hex(byte[] b)
	{
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0 ; i < b.length ; i ++)
		{
			String my = Integer.toHexString(b[i] & 0xff);
			if (my.length() == 1)
			{
				sb.append("0");
			}
			sb.append(my);
		}

		return sb.toString().toUpperCase(Locale.getDefault());
	}

	/**
	 * Returns 16 bytes, the AES block size, filled from SecureRandom; encrypt stores them in front
	 * of the ciphertext, so decrypt recovers the IV from the data itself.
	 */
	@SuppressLint("TrulyRandom")
	private static byte[] createIv()
	{
		byte[] siv = new byte[]{1, 3, 2, 8, 7, 6, 8, 3, 6, 2, 1, 7, 5, 4, 5, 9};

		try
		{
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sr.nextBytes(siv);
		} catch (Exception e)
		{
			new StringBuilder("No Such Algorithm exists ").append(e);
			// fall back to the default generator so the IV never stays the fixed preset
			new SecureRandom().nextBytes(siv);
		} catch (Throwable t)
		{
			return siv;
		}
		return siv;
	}

	/**
	 * Pads the password with '0' characters up to 32 characters, or cuts it to 32, then encodes it
	 * as UTF-8; e.g. "secret" gets 26 zeros appended, giving 32 ASCII bytes, an AES-256 key. Both
	 * directions derive the key here, so a change must keep them in step.
	 */
	private static SecretKeySpec createKey(String password)
	{

		String pwd = password == null ? "" : password;
		StringBuffer sb = new StringBuffer(32);

		sb.append(pwd);
		while (sb.length() < 32)
		{
			sb.append("0");
		}

		if (sb.length() > 32)
		{
			sb.setLength(32);
		}

		byte[] bkey = null;

		try
		{
			bkey = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			ThrowableExtension.printStackTrace(e);
		}
		return new SecretKeySpec(bkey, "AES");
	}

	/**
	 * Expects the layout encrypt produces: 16 IV bytes, then the ciphertext. Input of 16 bytes or
	 * fewer holds no ciphertext and yields null, as does a padding check that fails inside
	 * doFinal.
	 */
	public static byte[] decrypt(byte[] content, String szPwd)
	{
		try
		{

			if (content.length <= 16)
				return null;

			ByteBuffer byteBuffer = ByteBuffer.allocate(16);
			ByteBuffer content_final = ByteBuffer.allocate(content.length - 16);

			byteBuffer.put(content, 0, 16);

			content_final.put(content, 16, content.length - 16);

			IvParameterSpec iv = new IvParameterSpec(byteBuffer.array());

			SecretKeySpec skey = createKey(szPwd);

			Cipher cipher = Cipher.getInstance(CipherMode);
			cipher.init(Cipher.DECRYPT_MODE, skey, iv);

			return cipher.doFinal(content_final.array());

		} catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 加密
	 */
	public static byte[] encrypt(byte[] content, String szPwd)
	{
		try
		{
			SecretKeySpec skey = createKey(szPwd);
			byte[] iv_bytes = createIv();
			Cipher cipher = Cipher.getInstance(CipherMode);
			IvParameterSpec iv = new IvParameterSpec(iv_bytes);

			cipher.init(Cipher.ENCRYPT_MODE, skey, iv);
			byte[] raw = cipher.doFinal(content);

			// PKCS5 padding rounds the plaintext up to the next multiple of 16, so 5 input bytes
			// give 16 ciphertext bytes and a 32-byte result, while exactly 16 input bytes give 32
			// and 48.
			ByteBuffer byteBuffer = ByteBuffer.allocate(raw.length + 16);
			byteBuffer.put(iv_bytes, 0, 16);
			((Buffer) byteBuffer.put(raw, 0, raw.length)).position(0);

			return byteBuffer.array();
		} catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
			return null;
		}
	}

	/**
	 * Null or fewer than two characters give an empty array; an odd trailing character is dropped
	 * because the count is length / 2, e.g. "0aF" becomes the single byte 0x0A.
	 */
	private static byte[] hex2byte(String hex)
	{
		if (hex != null && hex.length() >= 2)
		{
			hex = hex.toLowerCase(Locale.getDefault());
			int message_len = hex.length() / 2;
			byte[] bytes = new byte[message_len];
			for (int i = 0 ; i < message_len ; i ++)
			{
				bytes[i] = (byte) (Integer.parseInt(
						hex.substring(i * 2, i * 2 + 2), 16) & 0xFF);
			}
			return bytes;
		}
		return new byte[0];
	}

	/**
	 * If hex parsing throws, bContent stays null and the byte-array decrypt catches the resulting
	 * failure, so the caller gets null.
	 */
	@CalledByNativeUC
	public static String decrypt(String hexed_content, String szKey)
	{
		// first hex to byte
		byte[] bContent = null;
		try
		{
			bContent = hex2byte(hexed_content);
		} catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}

		// api - decrypt
		bContent = decrypt(bContent, szKey);

		// return String
		if (bContent == null)
		{
			return null;
		}
		String result = null;
		try
		{
			result = new String(bContent, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Returns uppercase hex of IV plus ciphertext, so a 5-byte string gives 64 characters.
	 */
	@CalledByNativeUC
	public static String encrypt(String content, String szKey)
	{
		// first: get binary content
		byte[] pContent = null;
		try
		{
			pContent = content.getBytes("UTF-8");
		} catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}

		// api-encrypt
		pContent = encrypt(pContent, szKey);

		// hex binary content
		if (pContent == null)
		{
			return null;
		}
		return byte2hex(pContent);

	}

	static long getSeed()
	{
		return 17273747;
	}
}
