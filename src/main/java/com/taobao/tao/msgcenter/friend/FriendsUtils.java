/*
 * Helpers for the friend code. They send and recognise the local friend-change broadcast, store
 * strings and string maps in PersistentStore, mask numeric ids and turn an Mtop response into an
 * error message. Strings are stored as UTF-8 bytes under the given key. Maps are Java-serialized
 * under the key with "Map" appended, so each load must pair with its own store.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.persistentstore.PersistentStore;
import com.taobao.tao.Globals;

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
     * ext is attached only when non-empty, so receivers find no EXT extra for null or empty text;
     * LocalBroadcastManager keeps the intent inside the app process.
     */
    public static void sendFriendsBroadcast(int type, long friendUserId, @Nullable String ext) {
        Intent intent = new Intent();
        intent.setAction(FriendsOperation.ACTION);
        intent.putExtra(FriendsOperation.TYPE, type);
        intent.putExtra(FriendsOperation.USR_ID, friendUserId);
        if (!TextUtils.isEmpty(ext))
            intent.putExtra(FriendsOperation.EXT, ext);
        LocalBroadcastManager.getInstance(Globals.getApplication()).sendBroadcast(intent);
    }

    /**
     * True only for this action with a type of BLOCK or above. A missing type reads as -1, so
     * UNBLOCK (111) passes, while DELETE (102) or no type fails.
     */
    public static boolean isMajorOperation(@NonNull Intent i) {
        return FriendsOperation.ACTION.equals(i.getAction()) && i.getIntExtra(FriendsOperation.TYPE, -1) >= FriendsOperation.BLOCK;
    }

    /**
     * Returns false for an empty key or a failed UTF-8 encoding, and true once the bytes are
     * handed to the store.
     */
    public static boolean persistentStore(Context context, String content, String key) {
        if (TextUtils.isEmpty(key))
            return false;
        try {
            PersistentStore.getInstance(context).put(key, content.getBytes("utf-8"));
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never returns null: an empty key, a missing entry or a decode failure all give an empty
     * string.
     */
    public static String persistentLoad(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return "";
        byte[] res = PersistentStore.getInstance(context).get(key);
        if (null == res)
            return "";
        String result = "";
        try {
            result = new String(res, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Matches only when the whole text is ASCII digits; a sign, space or decimal point fails.
     */
    public static boolean isNumber(String text) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        return isNum.matches();
    }

    /**
     * XORs a numeric string with a fixed constant and returns the decimal result, and since XOR is
     * its own inverse, encoding the result again gives back the original number. Empty,
     * non-numeric or too-long input is returned unchanged; a 20-digit string, for example,
     * overflows parseLong and the caught exception returns the text as is.
     */
    public static String encodeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }

        if (!isNumber(number)) {
            return number;
        }
        try {
            return String.valueOf((Long.parseLong(number) ^ 0x29db4e75cL));
        } catch (Exception e) {
            e.printStackTrace();
            return number;
        }

    }

    /**
     * A null response yields a fixed message; otherwise the server's ret message is returned for
     * every ret code.
     */
    public static String processErrorInfo(MtopResponse mtopResponse) {
        if (null == mtopResponse) {
            return "加载失败";
        } else {
            if (mtopResponse.getRetCode().equals("USER_ID_EQUALS_FRIEND_ID") || mtopResponse.getRetCode().equals("BEEN_FRIEND") || mtopResponse.getRetCode().equals("TIREDNESS_CONTROL_OVER")) {
                return mtopResponse.getRetMsg();
            }
            return mtopResponse.getRetMsg();
        }
    }


    /**
     * Java-serializes the map. Returns false for a null or empty map or an empty key, and
     * otherwise returns the store's put result.
     */
    public static boolean persistentMapStore(Context context, Map<String, String> data, String key) {
        if (null == data || data.isEmpty() || TextUtils.isEmpty(key))
            return false;
        // The suffix keeps map entries apart from a plain string stored under the same key, and
        // persistentMapLoad appends the same suffix.
        key += "Map";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TaoLog.Logi(TAG, "persistentMapStore 1");
        try {
            ObjectOutputStream ois = new ObjectOutputStream(bytes);
            ois.writeObject(data);
            TaoLog.Logi(TAG, "persistentMapStore 2");
        } catch (Exception e) {
            TaoLog.Logi(TAG, "persistentMapStore error:" + e.toString());
            e.printStackTrace();
        }
        return PersistentStore.getInstance(context).put(key, bytes.toByteArray());

    }

    /**
     * Returns null for an empty key, a missing entry, or a caught read or class failure. The cast
     * to Map<String, String> only checks the raw Map type.
     */
    public static Map<String, String> persistentMapLoad(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return null;
        key += "Map";
        Map<String, String> result = null;
        byte[] res = PersistentStore.getInstance(context).get(key);
        if (null == res)
            return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(res);
        try {
            ObjectInputStream input = new ObjectInputStream(bais);
            result = (Map<String, String>) input.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }
}
