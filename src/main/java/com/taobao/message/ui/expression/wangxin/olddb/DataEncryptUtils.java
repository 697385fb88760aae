/*
 * Holds a static encryption switch and a static map of encrypted table columns. The flag starts
 * false, so the static initializer always runs disableEncrypt at class load and the map starts
 * empty.
 */
package com.taobao.message.ui.expression.wangxin.olddb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEncryptUtils {

	private static Map<String,List<String>> sEncryptedTableColumnInfo = new HashMap<String, List<String>>();

	private static boolean enableEncrypt;
	
	static {
		if (!enableEncrypt) {
			disableEncrypt();
		}
	}
	
	
	public static void disableEncrypt() {
		DataEncryptUtils.enableEncrypt = false;
		sEncryptedTableColumnInfo.clear();
	}
	
	public static boolean isEnableEncrypt() {
		return enableEncrypt;
	}
	
	/**
	 * Empties the column map but leaves the flag as it is, unlike disableEncrypt, which clears
	 * both.
	 */
	public static void setNoEncryptFlag(){
		sEncryptedTableColumnInfo.clear();
	}
	
}
