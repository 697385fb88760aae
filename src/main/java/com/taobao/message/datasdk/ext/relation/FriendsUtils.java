/*
 * Static helpers for the relation code. encodeNumber turns a numeric id into the friendFlag sent
 * when adding a friend. The persistent* methods save and read UTF-8 strings and Java-serialized
 * string maps in PersistentStore, and processErrorInfo picks a message from an MTOP response. Map
 * entries are stored under the caller's key plus a "Map" suffix. So persistentMapStore and
 * persistentMapLoad must be given the same key, and a string and a map saved under one key do not
 * overwrite each other.
 */
package com.taobao.message.datasdk.ext.relation;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.domain.MtopResponse;

public class FriendsUtils {
    private static final String TAG = "FriendsUtils";
    /**
     * Only all-digit strings are changed: the value is parsed as a long and XORed with a fixed
     * constant, so encoding the result again gives back the number, without any leading zeros.
     * Empty or null input and text with any non-digit come back unchanged. Digit strings too long
     * for a long also come back unchanged, because the parse throws and is caught.
     */
    public static String encodeNumber(String oriStr) {
        if (TextUtils.isEmpty(oriStr)) {
            return oriStr;
        }
        if (FriendsUtils.isNumber(oriStr)) {
            long encodedStr = -1;
            try {
                encodedStr = Long.parseLong(oriStr) ^ 0x29db4e75cL;
                return String.valueOf(encodedStr);
            } catch (Exception e) {
                e.printStackTrace();
                return oriStr;
            }
        } else {
            return  oriStr;
        }
    }

    /**
     * The pattern accepts zero or more ASCII digits, so an empty string also counts as a number;
     * encodeNumber returns before reaching that case. The pattern is compiled again on each call.
     */
    public static boolean isNumber(String text) {
        boolean is = false;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher m = pattern.matcher(text);
        is = m.matches();
        return is;
    }

    /**
     * Returns an empty string, never null, when the key is empty or nothing is stored under it;
     * otherwise the stored bytes are decoded as UTF-8.
     */
    public static String persistentLoad(Context t, String key) {
        String ret = "";
        if (TextUtils.isEmpty(key)) {
            return ret;
        }
        PersistentStore instance = PersistentStore.getInstance(t);
        byte[] bytes = instance.get(key);
        if (bytes == null) {
            return ret;
        }
        try {
            ret = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the entry under the key plus "Map" and deserializes it with ObjectInputStream. An
     * empty key, a missing entry, or any read or class error gives null, so callers must handle
     * null.
     */
    public static Map<String, String> persistentMapLoad(Context t, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        key += "Map";
        PersistentStore instance = PersistentStore.getInstance(t);
        byte[] bytes = instance.get(key);
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bi);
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
        return null;
    }

    /**
     * A null or empty map, or an empty key, gives false without touching the store. Serialization
     * errors are only logged, and the result is whatever the store's put returns.
     */
    public static boolean persistentMapStore(Context t, Map<String, String> map, String key) {

        if (map == null || map.isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        key += "Map";

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        MessageLog.i(TAG, "persistentMapStore 1");
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(map);
            MessageLog.i(TAG, "persistentMapStore 2");
        } catch (Exception e) {
            MessageLog.i(TAG, "persistentMapStore error:" + e.toString());
            e.printStackTrace();
        }


        PersistentStore instance = PersistentStore.getInstance(t);
        return instance.put(key, bo.toByteArray());
    }

    /**
     * A null value throws NullPointerException here; it is not checked.
     */
    public static boolean persistentStore(Context t, String value, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        PersistentStore instance = PersistentStore.getInstance(t);
        try {
            instance.put(key, value.getBytes("utf-8"));
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null response gives the fixed Chinese text for a failed load. For any other response both
     * branches return getRetMsg, so the listed return codes do not change the result.
     */
    public static String processErrorInfo(MtopResponse response) {
        if (response == null) {
            return "加载失败";
        }
        if (response.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID")
                || response.getRetCode().equals("BEEN_FRIEND")
                || response.getRetCode().equals("TIREDNESS_CONTROL_OVER")) {
            return response.getRetMsg();
        } else {
            return response.getRetMsg();
        }
    }
}
