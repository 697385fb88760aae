/*
 * Launches a fixed activity in the target package with a Bundle plus channel extras, and checks
 * the replies that come back. Both directions sign the pair of package name and app id with an MD5
 * hex digest. send stores that digest under message_check_sum, and handleResp recomputes it from
 * the caller's own values and compares the two. Every method is static and nothing is kept between
 * calls.
 */
package com.alibaba.mobileim.sdk.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 旺信与第三方应用通信的消息管道
 */
public class MessageChannel {
    private static final String TAG = "MessageChannel";
    
    private static final String MESSAGE_CHECK_SUM = "message_check_sum";
    private static final String MESSAGE_APPID = "message_from";
    private static final String MESSAGE_PACKAGENAME = "message_packagename";
    private static final String MESSAGE_SDK_VERSION = "message_sdk_version";

    /**
     * 计算校验和
     *
     * @param packageName 第三方应用packageName
     * @param msgAppId    第三方应用在旺信开放平台申请的appId
     * @return 校验和
     */
    private static String checkSum(String packageName, String msgAppId) {
        StringBuffer sb = new StringBuffer();
        if (packageName != null) {
            sb.append(packageName);
        }

        sb.append(msgAppId);

        // The digest input is the two strings joined: package "com.example.app" and app id "123"
        // hash the text "com.example.app123".
        return getMD5Value(packageName + msgAppId);
    }


    /**
     * 生成MD5值
     *
     * @param string 待计算的字符串
     * @return 计算mac值的md5字串
     */
    private static String getMD5Value(String string) {
        if (string == null) {
            return null;
        }
        String md5Str = null;
        try {
            MessageDigest md = MessageDigest
                    .getInstance("MD5");
            md.reset();
            // The bytes come from the platform default charset, so the same text always gives the
            // same digest on one platform.
            md.update(string.getBytes());
            md5Str = toHexString(md.digest());
        } catch (NoSuchAlgorithmException nsae) {
            // If MD5 is unavailable the result stays null, and handleResp then rejects every reply
            // because a non-empty extra never equals null.
            nsae.printStackTrace();
        }
        return md5Str;
    }

    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * byte数组转16进制字串
     *
     * @param b byte数组
     * @return String 16进制字串
     */
    private static String toHexString(byte[] b) {
        // Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the unsigned shift keeps both indexes in 0..15 even for negative
            // bytes: byte -1 is 0xff and gives 'f' then 'f'.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }


    /**
     * 第三方应用调用旺信内部分享页调用，在旺信的onCreate里面调用。
     *
     * @param intent   接收旺信分享返回的intent
     * @param msgAppId 第三方应用在旺信开放平台申请的appId
     * @param packageName 第三方应用包名
     * @return 该返回是否为旺信的消息，且校验成功
     */
    public static boolean handleResp(Intent intent, String msgAppId, String packageName) {
        String content = intent.getStringExtra(MESSAGE_APPID);
        String check_sum = intent.getStringExtra(MESSAGE_CHECK_SUM);

        // A missing or empty checksum extra fails; otherwise it must equal the checksum recomputed
        // from this app's package name and app id.
        if (!TextUtils.isEmpty(check_sum) && check_sum.equals(checkSum(packageName, msgAppId))) {
            return true;
        }

        return false;
    }

    /**
     * 第三方应用调用分享到旺信的方法。
     *
     * @param context    第三方程序的context
     * @param msgAppId   第三方应用在旺信开放平台申请的appId
     * @param message    第三方应用分享到旺信的消息内容
     * @param sdkVersion 旺信sdk的版本号
     * @return 是否成功调起旺信
     */
    public static boolean send(Context context, String msgAppId, Bundle message, int sdkVersion) {
        // Uses the calling app's own package name for the checksum.
        return send(context,context.getPackageName(),msgAppId,message,sdkVersion);
    }

    /**
     * 第三方应用调用分享到旺信的方法。
     *
     * @param context    第三方程序的context
     * @param packageName   第三方应用的包名
     * @param msgAppId   第三方应用在旺信开放平台申请的appId
     * @param message    第三方应用分享到旺信的消息内容
     * @param sdkVersion 旺信sdk的版本号
     * @return 是否成功调起旺信
     */
    public static boolean send(Context context, String packageName,String msgAppId, Bundle message, int sdkVersion) {
        // Without a context or an app id, no intent is sent and the call reports failure.
        if (context == null || TextUtils.isEmpty(msgAppId)) {
            return false;
        }

        Intent intent = new Intent();
        intent.setClassName("com.alibaba.mobileim", "com.alibaba.mobileim.ui.sharereceive.ThridAppShareReceiveActivity");
        if (message != null) {
            // The caller's extras go in first, so the channel keys added below overwrite any
            // entries with the same names.
            intent.putExtras(message);
        }
        intent.putExtra(MESSAGE_APPID, msgAppId);
        intent.putExtra(MESSAGE_PACKAGENAME, packageName);
        intent.putExtra(MESSAGE_SDK_VERSION, sdkVersion);
        intent.putExtra(MESSAGE_CHECK_SUM, checkSum(packageName, msgAppId));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Only ActivityNotFoundException becomes false; any other exception from startActivity
        // propagates to the caller.
        try {
            context.startActivity(intent);

            return true;
        } catch (ActivityNotFoundException e) {

            return false;
        }

    }
}
