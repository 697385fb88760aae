/*
 * Static helpers for syncing phone contacts. Contacts travel as a two-level HashMap keyed first by
 * firstAlpha and then by phone number, with a list of ContactRawMember under each pair;
 * jsonStringToMap builds that map from JSON, and mapToJsonString, cloneMap and countMap walk it.
 * Phone numbers are obscured either through the Security Guard static-data component or by an XOR
 * with a fixed mask. Further helpers persist strings and serialized maps through PersistentStore,
 * keep a per-user upload flag in SharedPreferences, classify characters and normalize phone
 * numbers.
 */
package com.taobao.contacts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.persistentstore.PersistentStore;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtils {

	private static final String TAG = "ContactUtils";
	
	public static final String USER_UPLOAD_PERMISSION_RECORD = "user_upload_permission_record";

	/**
	 * Key name passed to both Security Guard calls; encryptBySecurityGuard and
	 * decryptBySecurityGuard must use the same one for a value to round-trip.
	 */
	private static String SECURITY_GUARD_ENCRYPT_KEY = "SECURITY_GUARD_KEY_PLACEHOLDER";

	/**
	 * JSON field names shared by the parser and the writers. jsonStringToMap requires all eight,
	 * while mapToJsonString always writes name, phone and op and adds the other five only when
	 * isContainAllInfo is true, so only that fuller output parses back.
	 */
	private static final String CONTACTID_KEY = "contact_id";
	private static final String FIRSTALPHA_KEY = "firstAlpha";
	private static final String ID_KEY = "id";
	private static final String ISTAOBAOACCOUNT_KEY = "isTaoBaoAccount";
	private static final String NAME_KEY = "name";
	private static final String NUMBER_KEY = "phone";
	private static final String OPT_KEY = "op";
	private static final String SORTKEY_KEY = "sort_key";

	/**
	 * XOR mask for the isUseNewWay branch of encodeNumber and decodeNumber; XOR with the same mask
	 * twice restores the input, which is why both branches run identical code.
	 */
	private static final long ENCIPHERCODE = 11235813212L;

	/**
	 * Stored in ContactRawMember's opt as ordinal plus one: create is 1, update 2, delete 3.
	 */
	public static enum OptType {
		create, update, delete
	}

	/**
	 * Copies the eight fields one by one into a new member, so a field added to ContactRawMember
	 * is not carried over unless a line is added here.
	 */
	public static ContactRawMember cloneContactMember(ContactRawMember contact) {
		if (contact == null) {
			return null;
		}
		ContactRawMember clonedContactMember = new ContactRawMember();
		clonedContactMember.setContactId(contact.getContactId());
		clonedContactMember.setFirstAlpha(contact.getFirstAlpha());
		clonedContactMember.setId(contact.getId());
		clonedContactMember.setIsTaoBaoAccount(contact.getIsTaoBaoAccount());
		clonedContactMember.setName(contact.getName());
		clonedContactMember.setNumber(contact.getNumber());
		clonedContactMember.setOpt(contact.getOpt());
		clonedContactMember.setSortKey(contact.getSortKey());
		return clonedContactMember;
	}

	public static HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> cloneMap(
			HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> rawMap) {
		if (rawMap == null) {
			return null;
		}
		if (rawMap.isEmpty()) {
			return new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
		}

		// Deep-copies the map by rebuilding it and cloning each member through cloneContactMember.
		HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> clonedMap = new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
		Iterator<String> iteratormap1key = rawMap.keySet().iterator();
		while (iteratormap1key.hasNext()) {
			String map1key = iteratormap1key.next();
			HashMap<String, ArrayList<ContactRawMember>> map2 = rawMap
					.get(map1key);
			if (map2 != null && !map2.isEmpty()) {
				Iterator<String> iteratormap2key = map2.keySet().iterator();
				while (iteratormap2key.hasNext()) {
					String map2key = iteratormap2key.next();
					ArrayList<ContactRawMember> contacts = map2.get(map2key);
					if (contacts != null && !contacts.isEmpty()) {
						Iterator<ContactRawMember> iteratorcontact = contacts
								.iterator();
						while (iteratorcontact.hasNext()) {
							ContactRawMember contact = iteratorcontact.next();
							if (contact != null) {
								// Inner maps and lists are created only when a non-null member is
								// copied, so keys whose list is null, empty or all nulls vanish:
								// {"A":{"138":[]}} clones to {}.
								if (clonedMap.get(map1key) == null) {
									clonedMap
											.put(map1key,
													new HashMap<String, ArrayList<ContactRawMember>>());
								}
								if (clonedMap.get(map1key).get(map2key) == null) {
									clonedMap
											.get(map1key)
											.put(map2key,
													new ArrayList<ContactRawMember>());
								}
								clonedMap.get(map1key).get(map2key)
										.add(cloneContactMember(contact));
							}
						}
					}
				}
			}
		}

		return clonedMap;
	}

	public static String contactMembersToJsonString(
			ArrayList<ContactRawMember> contacts) {
		// Returns an empty string, not "[]", for a null or empty list.
		if (contacts == null || contacts.isEmpty()) {
			return "";
		}
		// Iterates over a copy of the list, so the caller's list is only read once, by addAll.
		ArrayList<ContactRawMember> tmp = new ArrayList<ContactRawMember>();
		tmp.addAll(contacts);

		JSONArray jsonArray = new JSONArray();
		for (ContactRawMember rawMember : tmp) {
			if (rawMember != null) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(NAME_KEY, rawMember.getName());
					jsonObject.put(NUMBER_KEY, rawMember.getNumber());
					jsonObject.put(FIRSTALPHA_KEY, rawMember.getFirstAlpha());
					// A member whose put throws JSONException is skipped; the others are still
					// written.
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonArray.toString();
	}

	/**
	 * Sums list sizes, null members included, whereas cloneMap drops nulls, so countMap of a clone
	 * can be smaller than countMap of its source.
	 */
	public static long countMap(
			HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> rawMap) {
		long size = 0;
		if (rawMap == null) {
			return size;
		}
		Iterator<String> iteratormap1key = rawMap.keySet().iterator();
		while (iteratormap1key.hasNext()) {
			String map1key = iteratormap1key.next();
			HashMap<String, ArrayList<ContactRawMember>> map2 = rawMap
					.get(map1key);
			if (map2 != null) {
				Iterator<String> iteratormap2key = map2.keySet().iterator();
				while (iteratormap2key.hasNext()) {
					String map2key = iteratormap2key.next();
					ArrayList<ContactRawMember> contacts = map2.get(map2key);
					if (contacts != null) {
						size += contacts.size();
					}
				}
			}
		}
		return size;
	}

	/**
	 * Uses the Security Guard branch of decodeNumber.
	 */
	public static String decodeNumber(String phone) {
		return decodeNumber(phone, false);
	}

	/**
	 * Returns the input unchanged when it is empty, when the manager or component is null, or when
	 * decryption yields null, so callers cannot tell a failure from success by the return value.
	 */
	public static String decryptBySecurityGuard(Context context, String encryptedText) {
		String finalStr = encryptedText;
		if (!TextUtils.isEmpty(encryptedText)) {
			SecurityGuardManager sgMgr = SecurityGuardManager
					.getInstance(context);
			if (sgMgr != null) {
				IStaticDataEncryptComponent staticDataEncryptComponent = sgMgr
						.getStaticDataEncryptComp();
				if (staticDataEncryptComponent != null) {
					String key = SECURITY_GUARD_ENCRYPT_KEY;
					// The first argument and the key must match those in encryptBySecurityGuard.
					String encryptResult = staticDataEncryptComponent
							.staticSafeDecrypt(16, key, finalStr);
					if (encryptResult == null) {
						TaoLog.Loge(TAG, "decryptBySecurityGuard error, result is null");
					} else {
						finalStr = encryptResult;
					}
				}
			}
		}

		return finalStr;
	}

	/**
	 * Returns the MD5 digest of the string as lowercase hex, or null if MD5 is unavailable or
	 * byteStr is null.
	 */
	public static String encode(String byteStr) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input may hash differently
			// across devices.
			byte[] byteArray = digest.digest(byteStr.getBytes());
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				// Masking with 0xFF makes negative bytes positive: -6 gives "fa". A byte of 10
				// gives "a", padded to "0a" below, so every digest is 32 characters.
				String hexByteStr = Integer.toHexString(byteArray[i] & 0xFF);
				if (hexByteStr.length() == 1) {
					md5StrBuff.append(0);
				}
				md5StrBuff.append(hexByteStr);
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encodeNumber(String phone) {
		return encodeNumber(phone, false);
	}

	/**
	 * Mirror of decryptBySecurityGuard, returning the plain text unchanged on any failure.
	 */
	public static String encryptBySecurityGuard(Context context, String plainText) {
		String finalStr = plainText;
		if (!TextUtils.isEmpty(plainText)) {
			SecurityGuardManager sgMgr = SecurityGuardManager
					.getInstance(context);
			if (sgMgr != null) {
				IStaticDataEncryptComponent staticDataEncryptComponent = sgMgr
						.getStaticDataEncryptComp();
				if (staticDataEncryptComponent != null) {
					String key = SECURITY_GUARD_ENCRYPT_KEY;
					String encryptResult = staticDataEncryptComponent
							.staticSafeEncrypt(16, key, finalStr);
					if (encryptResult == null) {
						TaoLog.Loge(TAG, "encryptBySecurityGuard error, result is null");
					} else {
						finalStr = encryptResult;
					}
				}
			}
		}

		return finalStr;
	}

	/**
	 * Users never recorded by recordUserUploadTag read as false.
	 */
	public static boolean getUserUploadTag(Context context, String userid) {
		SharedPreferences sp = context.getSharedPreferences(
				USER_UPLOAD_PERMISSION_RECORD, Context.MODE_PRIVATE);
		boolean isEnableUpload = sp.getBoolean(userid, false);
		return isEnableUpload;
	}

	/**
	 * The accepted blocks include CJK punctuation, general punctuation and fullwidth forms, so a
	 * fullwidth comma counts as Chinese here.
	 */
	private static boolean isChineseCharacter(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}

	/**
	 * True as soon as one character matches; false for an empty string. value must be non-null.
	 */
	public static boolean isChineseCharacters(String value) {
		char[] ch = value.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChineseCharacter(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断一个字符是否是中文
	 */
	public static boolean isChiness(char c) {
		// Accepts only the single range U+4E00 to U+9FA5, narrower than isChineseCharacter.
		return String.valueOf(c).matches("[\u4E00-\u9FA5]");
	}

	public static boolean isContactEqual(ContactRawMember contact1,
			ContactRawMember contact2) {
		// Both members may be null, but contact2's number and name must be non-null or equals
		// throws; the number is compared before the name.
		if (contact2 != null && contact1 != null) {
			if (contact2.getNumber().equals(contact1.getNumber())
					&& contact2.getName().equals(contact1.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是英文字母组成
	 */
	public static boolean isLetter(char c) {
		return String.valueOf(c).matches("[a-zA-Z]");
	}

	/**
	 * 是否是有数字组成
	 */
	public static boolean isNumeric(char ch) {
		// Character.isDigit also accepts digits from non-Latin scripts, while isLetter accepts
		// only ASCII letters.
		return Character.isDigit(ch);
	}

	/**
	 * Returns null for an empty string, an empty map for text that is not a JSON array, and
	 * otherwise one entry per element that parsed.
	 */
	public static HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> jsonStringToMap(
			String syncResult) {
		if (TextUtils.isEmpty(syncResult)) {
			return null;
		}
		TaoLog.Logd(TAG, syncResult);
		HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> rawMap = new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(syncResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray == null) {
			return rawMap;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject rawJson = jsonArray.getJSONObject(i);
				if (rawJson != null) {
					ContactRawMember contact = new ContactRawMember();
					// Every field is required; a missing or mistyped one throws, and the catch at
					// the end of the loop skips just that element.
					contact.setContactId(rawJson.getInt(CONTACTID_KEY));
					contact.setFirstAlpha(rawJson.getString(FIRSTALPHA_KEY));
					contact.setId(rawJson.getInt(ID_KEY));
					contact.setIsTaoBaoAccount(rawJson
							.getBoolean(ISTAOBAOACCOUNT_KEY));
					contact.setName(rawJson.getString(NAME_KEY));
					contact.setNumber(rawJson.getString(NUMBER_KEY));
					// Maps the op name back to the stored code: "update" has ordinal 1 and becomes
					// 2. An unknown name throws IllegalArgumentException and the element is
					// skipped.
					contact.setOpt(OptType.valueOf(rawJson.getString(OPT_KEY))
							.ordinal() + 1);
					contact.setSortKey(rawJson.getString(SORTKEY_KEY));

					// Groups by firstAlpha, then by number; entries sharing both land in one list
					// in array order.
					if (rawMap.get(contact.getFirstAlpha()) == null) {
						rawMap.put(contact.getFirstAlpha(),
								new HashMap<String, ArrayList<ContactRawMember>>());
					}
					if (rawMap.get(contact.getFirstAlpha()).get(
							contact.getNumber()) == null) {
						rawMap.get(contact.getFirstAlpha()).put(
								contact.getNumber(),
								new ArrayList<ContactRawMember>());
					}
					rawMap.get(contact.getFirstAlpha()).get(contact.getNumber())
							.add(contact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rawMap;
	}

	public static String mapToJsonString(
			HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> rawMap,
			boolean isContainAllInfo) {
		if (rawMap == null || rawMap.isEmpty()) {
			return "";
		}

		JSONArray jsonArray = new JSONArray();
		Iterator<String> iteratormap1key = rawMap.keySet().iterator();
		while (iteratormap1key.hasNext()) {
			String map1key = iteratormap1key.next();
			HashMap<String, ArrayList<ContactRawMember>> map2 = rawMap
					.get(map1key);
			if (map2 != null) {
				// The try wraps the whole inner loop, so one JSONException drops the remaining
				// contacts under that outer key.
				try {
					Iterator<String> iteratormap2key = map2.keySet().iterator();
					while (iteratormap2key.hasNext()) {
						String map2key = iteratormap2key.next();
						ArrayList<ContactRawMember> contacts = map2.get(map2key);
						if (contacts != null) {
							for (ContactRawMember contact : contacts) {
								JSONObject rawJson = new JSONObject();
								rawJson.put(NAME_KEY, contact.getName());
								rawJson.put(NUMBER_KEY, contact.getNumber());
								rawJson.put(
										OPT_KEY,
										OptType.values()[contact.getOpt() - 1]);
								if (isContainAllInfo) {
									rawJson.put(ID_KEY, contact.getId());
									rawJson.put(CONTACTID_KEY,
											contact.getContactId());
									rawJson.put(SORTKEY_KEY,
											contact.getSortKey());
									rawJson.put(ISTAOBAOACCOUNT_KEY,
											contact.getIsTaoBaoAccount());
									rawJson.put(FIRSTALPHA_KEY,
											contact.getFirstAlpha());
								}
								jsonArray.put(rawJson);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return jsonArray.toString();
	}

	/**
	 * Strips every non-digit first: "0086 138 0013 8000" becomes "008613800138000", then loses its
	 * "0086" to give "13800138000". A bare "86" prefix is removed only from 13-digit results, and
	 * fewer than four digits come back unchanged. number must be non-null.
	 */
	public static String parsePhoneNumber(String number) {
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(number);
		String destNum = m.replaceAll("").trim();
		if (destNum.length() < 4) {
			return destNum;
		} else if (destNum.substring(0, 4).equals("0086")) {
			destNum = destNum.substring(4);
		} else if (destNum.length() < 3) {
			return destNum;
		} else if (destNum.substring(0, 3).equals("+86")) {
			destNum = destNum.substring(3);
		} else if (destNum.length() == 13 && destNum.substring(0, 2).equals("86")) {
			destNum = destNum.substring(2);
		}
		return destNum;
	}

	/**
	 * Returns "" for an empty key, an absent entry or a decoding failure, so an empty stored value
	 * cannot be told apart from a missing one.
	 */
	public static String persistentLoad(Context context, String key) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		byte[] byteArray = PersistentStore.getInstance(context).get(key);
		if (byteArray == null) {
			return "";
		} else {
			try {
				return new String(byteArray, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static Map<String, String> persistentMapLoad(Context context,
			String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// The suffix keeps map entries apart from plain strings that persistentStore saves under
		// the same key.
		key += "Map";
		byte[] byteArray = PersistentStore.getInstance(context).get(key);
		if (byteArray == null) {
			return null;
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
			try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				// The cast is unchecked; a stored object of another type fails only when the
				// caller reads its entries.
				return (Map<String, String>) ois.readObject();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static boolean persistentMapStore(Context context,
			Map<String, String> map, String key) {
		// An empty map is refused rather than stored, so persistentMapLoad returns null for it.
		if (map == null || map.isEmpty() || TextUtils.isEmpty(key)) {
			return false;
		}
		key += "Map";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TaoLog.Logi(TAG, "persistentMapStore 1");
		try {
			// The map and all its keys and values must be Serializable for writeObject to succeed.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(map);
			TaoLog.Logi(TAG, "persistentMapStore 2");
		} catch (Exception e) {
			TaoLog.Logi(TAG, "persistentMapStore error:" + e.toString());
			TLog.loge(TAG, "map: " + JSON.toJSONString(map));
			e.printStackTrace();
		}
		// The put runs even when serialization threw, storing whatever bytes baos holds.
		return PersistentStore.getInstance(context).put(key, baos.toByteArray());
	}

	public static boolean persistentStore(Context context, String value,
			String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		try {
			// value must be non-null; getBytes on null throws NullPointerException, which the
			// handler does not catch.
			PersistentStore.getInstance(context).put(key,
					value.getBytes("utf-8"));
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean recordUserUploadTag(Context context, String userid,
			boolean value) {
		if (TextUtils.isEmpty(userid)) {
			return false;
		}
		// apply writes asynchronously; getUserUploadTag in the same process sees the new value at
		// once.
		context.getSharedPreferences(USER_UPLOAD_PERMISSION_RECORD,
				Context.MODE_PRIVATE).edit().putBoolean(userid, value).apply();
		return true;
	}

	/**
	 * With isUseNewWay the number must parse as a long: "13800138000" is XORed with the mask,
	 * while "+8613800138000" fails to parse and is returned unchanged. Otherwise it is decrypted
	 * through Security Guard using the global context.
	 */
	public static String decodeNumber(String phone, boolean isUseNewWay) {
		if (TextUtils.isEmpty(phone)) {
			return phone;
		}
		if (isUseNewWay) {
			try {
				TaoLog.Logi(TAG, "encodeNumber 1 phone=" + phone);
				long longPhone = Long.parseLong(phone);
				TaoLog.Logi(TAG, "encodeNumber 2 longPhone=" + longPhone);
				long encodePhone = longPhone ^ ENCIPHERCODE;
				String encodeString = String.valueOf(encodePhone);
				TaoLog.Logi(TAG, "encodeNumber 2 encodePhone=" + encodePhone
						+ "  encodeString=" + encodeString);
				return encodeString;
			} catch (Exception e) {
				e.printStackTrace();
				return phone;
			}
		} else {
			return decryptBySecurityGuard(Globals.getContext(), phone);
		}

	}

	/**
	 * Same XOR as decodeNumber in the new way; the old way encrypts through Security Guard, and a
	 * number must be decoded with the same flag it was encoded with.
	 */
	public static String encodeNumber(String phone, boolean isUseNewWay) {
		if (TextUtils.isEmpty(phone)) {
			return phone;
		}
		if (isUseNewWay) {
			try {
				TaoLog.Logi(TAG, "encodeNumber 1 phone=" + phone);
				long longPhone = Long.parseLong(phone);
				TaoLog.Logi(TAG, "encodeNumber 2 longPhone=" + longPhone);
				long encodePhone = longPhone ^ ENCIPHERCODE;
				String encodeString = String.valueOf(encodePhone);
				TaoLog.Logi(TAG, "encodeNumber 2 encodePhone=" + encodePhone
						+ "  encodeString=" + encodeString);
				return encodeString;
			} catch (Exception e) {
				e.printStackTrace();
				return phone;
			}
		} else {
			return encryptBySecurityGuard(Globals.getContext(), phone);
		}
	}

	/**
	 * Package-private like the two tables below; secPosValueList holds 24 ascending bounds and
	 * firstLetter 23 letters, one fewer, so each letter sits between two consecutive bounds.
	 */
	final static int GB_SP_DIFF = 160;
	// 存放国标一级汉字不同读音的起始区位码
	final static int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302,
			2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
			4086, 4390, 4558, 4684, 4925, 5249, 5600 };
	// 存放国标一级汉字不同读音的起始区位码对应读音
	final static char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
			'y', 'z' };
	
	/**
	 * Twenty-six capital letters followed by "#" as a final entry.
	 */
	public final static String[] zmpy={"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
		"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
        "U", "V", "W", "X","Y","Z","#"};

}
