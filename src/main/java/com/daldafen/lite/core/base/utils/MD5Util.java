/*
 * Computes lowercase hex MD5 strings through one MessageDigest that is shared by all calls and
 * created once in the static initializer. Input bytes are fed with update and read out with
 * digest, which also resets the digest for the next call. If creating the digest failed, it stays
 * null and every hash becomes an empty string.
 */
package com.daldafen.lite.core.base.utils;

import com.daldafen.lite.core.base.business.log.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	protected static MessageDigest digest;
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.logError("MD5Util" ,"初始化失败，MessageDigest不支持MD5", e);
		}
	}

	private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * 计算字符串的MD5，使用系统默认编码
	 *
	 * @param s 目标字符串
	 * @return 用十六进制表示的MD5值
	 */
	public static String md5Hex(String s) {
		if (s == null) {
			return "";
		}
		// Uses the platform default charset, so the same text can hash differently on devices with
		// a different default.
		return digestToHex(s.getBytes());
	}

	/**
	 * 计算数据的MD5
	 */
	public static String digestToHex(byte[] bytes) {
		try {
			digest.update(bytes);
			byte[] theDigest = digest.digest();
			return bytesToHex(theDigest);
		} catch (NullPointerException e){
			LogUtil.logWarn("MD5Util", e.getMessage());
			return "";
		}
	}

	/**
	 * 将输入字节数组转换为十六进制表示的字符输出
	 *
	 * @param bytes 输入字节数组
	 * @return 十六进制表示的字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		return bytesToHex(bytes, 0, bytes.length);
	}

	/**
	 * 将输入字节数组的指定范围转换为十六进制表示的字符输出
	 *
	 * @param bytes  输入字节数组
	 * @param offset 字节数组开始索引
	 * @param len    转换的字节数
	 * @return 十六进制表示的字符串
	 */
	private static String bytesToHex(byte[] bytes, int offset, int len) {
		StringBuffer sb = new StringBuffer(len * 2);

		for (int i = offset; i < len + offset; i++) {
			appendHexByte(bytes[i], sb);
		}
		return sb.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// The masks keep each nibble in 0..15 despite sign extension: for the byte -91 (0xA5), the
		// high nibble is 10, giving 'a', and the low nibble is 5, giving '5'.
		char high = hexDigits[(b & 0xf0) >> 4];
		char low = hexDigits[b & 0x0f];
		sb.append(high);
		sb.append(low);
	}
}
