/*
 * Reads package signing certificates through PackageManager with GET_SIGNATURES and turns each one
 * into a string with SignatureFormatter.format. getAppSignature joins those strings for the
 * calling app itself. verifySignature checks whether any certificate of a named package produces
 * exactly the given string, which lets a value from getAppSignature on one side be checked against
 * an installed package on the other.
 */
package com.talvetra.momo.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

/**
 * 签名信息工具
 * <p/>
 * 主要用于获取应用签名相关信息
 */
public final class SignatureUtil {

    /**
     * 获取应用签名
     */
    public final static String getAppSignature(Context context) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        // Several signatures are joined in array order with no separator, so for a multi-signer
        // app the result will not equal any single entry checked in verifySignature.
        for(Signature signature: pkgInfo.signatures) {
            builder.append(SignatureFormatter.format(signature.toByteArray()));
            // Each signature's char string is also logged, but it is kept only while MLog logging
            // is on.
            MLog.d(signature.toCharsString());
        }

        return builder.toString();
    }

    /**
     * 验证应用签名是否一致
     */
    public static boolean verifySignature(Context context, String packageName, String signature) {

        // An empty or null package name or signature returns false before any package lookup.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(signature)) {
            return false;
        }

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is not installed counts as a mismatch.
            return false;
        }

        Signature[] signs = pkgInfo.signatures;
        if (null != signs && null != signature) {
            for (Signature sign : signs) {
                // A match on any one signature is enough, and String.equals makes the comparison
                // exact and case-sensitive.
                if (signature.equals(SignatureFormatter.format(sign.toByteArray()))) {
                    return true;
                }
            }
        }

        return false;
    }

}
