/*
 * Null-tolerant string helpers for blank tests, case-insensitive equality, and prefix or suffix
 * matching.
 */
package com.daldafen.lite.core.base.utils;

public class StringUtils {
	public StringUtils() {
	}

	/**
	 * Null, empty and all-whitespace strings are blank; the loop stops at the first non-whitespace
	 * character and returns false.
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		} else {
			int length = str.length();
			if (length == 0) {
				return true;
			} else {
				int i = 0;

				while(true) {
					if (i >= length) {
						return true;
					}

					if (!Character.isWhitespace(str.charAt(i))) {
						break;
					}

					++i;
				}

				return false;
			}
		}
	}

	public static boolean equalsIgnoreCaseSafe(String str1, String str2) {
		// Two nulls are equal; a null on only one side gives false.
		return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
	}

	public static int indexOf(String str, String searchStr) {
		return str != null && searchStr != null ? str.indexOf(searchStr) : -1;
	}

	public static boolean startsWithIgnoreCase(String str, String prefix) {
		return startsWith(str, prefix, true);
	}

	private static boolean startsWith(final String str, final String prefix, final boolean ignoreCase) {
		// Both null counts as a match, and exactly one null counts as a mismatch.
		if (str == null || prefix == null) {
			return str == null && prefix == null;
		}
		if (prefix.length() > str.length()) {
			return false;
		}
		return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static boolean endsWith(String str, String suffix) {
		return endsWith(str, suffix, false);
	}

	private static boolean endsWith(String str, String suffix, boolean ignoreCase) {
		if (str == null || suffix == null) {
			return str == null && suffix == null;
		}
		if (suffix.length() > str.length()) {
			return false;
		}
		// The suffix is compared from the tail: for "file.txt" and ".txt" the offset is 8 - 4 = 4.
		int strOffset = str.length() - suffix.length();
		return str.regionMatches(ignoreCase, strOffset, suffix, 0, suffix.length());
	}
}
