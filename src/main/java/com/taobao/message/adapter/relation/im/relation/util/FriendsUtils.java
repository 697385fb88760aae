/*
 * Helpers for the relation module. They turn an MTOP error response into display text, reversibly
 * scramble digit-only ids, and save strings or string maps in PersistentStore. Strings are stored
 * as UTF-8 bytes under the caller's key. Maps are Java-serialized and stored under the key plus a
 * "Map" suffix, so persistentStore pairs with persistentLoad and persistentMapStore pairs with
 * persistentMapLoad, each pair using the same key.
 */
package com.taobao.message.adapter.relation.im.relation.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.persistentstore.PersistentStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

public class FriendsUtils {

    private static final String TAG = "FriendsUtils";

    /**
     * A null response yields the fixed default text. Any non-null response yields its ret message,
     * whichever ret code it carries.
     */
    public static String processErrorInfo(MtopResponse errorResponse) {
        String errorMsg = "加载失败";
        if (errorResponse == null) {
            errorMsg = "加载失败";
        } else if (errorResponse.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID")
                || errorResponse.getRetCode().equals("BEEN_FRIEND")
                ||  errorResponse.getRetCode().equals("TIREDNESS_CONTROL_OVER")) {
            errorMsg = errorResponse.getRetMsg();
        } else {
            errorMsg = errorResponse.getRetMsg();
        }

        return errorMsg;
    }

    /**
     * Empty or non-digit input comes back unchanged. Otherwise the parsed value is XORed with a
     * fixed 64-bit constant. Both operands are non-negative, so the output is again a digit
     * string, and encoding it once more restores the numeric value (leading zeros such as in "007"
     * are lost).
     */
    public static String encodeNumber(String num) {

        if (TextUtils.isEmpty(num)) {
            return num;
        }

        if (!isNumber(num)) {
            return num;
        }

        long number =0;
        try {
            number = Long.parseLong(num);
            return String.valueOf(number ^ 0x29db4e75cL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * The pattern allows zero digits, so "" counts as a number, while signs, spaces and decimal
     * points do not.
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns false for an empty key. Otherwise it writes the value's UTF-8 bytes and reports true
     * without looking at the store's own return value.
     */
    public static boolean persistentStore(Context context, String value, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            PersistentStore.getInstance(context).put(key, value.getBytes("utf-8"));
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" for an empty key, for a key with nothing stored, or when decoding fails, so a
     * stored empty string looks the same as a missing one.
     */
    public static String persistentLoad(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] bytes =  PersistentStore.getInstance(context).get(key);
        if (bytes == null) {
            return "";
        }
        String result = "";
        try {
            result = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;

    }

    public static boolean persistentMapStore(Context context, Map<String, String> map, String
            key) {
        if (map == null || map.isEmpty()) {
            return false;
        }

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // The suffix keeps map entries apart from plain strings: key "friends" is stored as
        // "friendsMap".
        String mapKey = key + "Map";
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        MessageLog.i(TAG, "persistentMapStore 1");
        try {
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(map);
            MessageLog.i(TAG, "persistentMapStore 2");
        } catch (Exception e) {
            MessageLog.i(TAG, "persistentMapStore error:" + e.toString());
            e.printStackTrace();
        }
        return PersistentStore.getInstance(context).put(mapKey, bo.toByteArray());
    }

    /**
     * Returns null for an empty key, a missing entry, or any read or deserialization failure. The
     * cast to Map<String, String> is unchecked.
     */
    public static Map<String, String> persistentMapLoad(Context context, String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String mapKey = key + "Map";
        byte[] bytes =  PersistentStore.getInstance(context).get(mapKey);
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (Map<String, String>) oi.readObject();

        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
