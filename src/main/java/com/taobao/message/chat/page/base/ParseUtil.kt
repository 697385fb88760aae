/*
 * Derives a page's identity from the userId stored under KEY_SELF_USERID. The bundle is checked
 * first, then the URI query parameter, and empty values are skipped. If neither has a value, or a
 * Throwable is thrown while reading, it logs the failure and elapsed time. It then falls back to
 * TaoIdentifierProvider's default identifier. getIdentifier returns only the identifier.
 * getUserInfo pairs it with the userId it found, or with an empty userId on fallback, which
 * PageProxy stores as mSelfUserId.
 */
package com.taobao.message.chat.page.base

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.launcher.TaoIdentifierProvider

object ParseUtil {


    @JvmStatic
    fun getIdentifier(bundle: Bundle?, uri: Uri?): String {
        var beginTime = System.currentTimeMillis()
        try {
            if (bundle != null) {
                val userId = bundle.getString(KEY_SELF_USERID)
                if (!TextUtils.isEmpty(userId)) {
                    return TaoIdentifierProvider.getIdentifier(userId)
                }
            }
            if (uri != null) {
                val userId = uri.getQueryParameter(KEY_SELF_USERID)
                if (!TextUtils.isEmpty(userId)) {
                    return TaoIdentifierProvider.getIdentifier(userId)
                }

            }
        } catch (e: Throwable) {
            MessageLog.e("selfUserId", e.toString())
        }

        MessageLog.e("selfUserId", "KEY_SELF_USERID is empty !!!")
        MessageLog.e("selfUserId", " use time is " + (System.currentTimeMillis() - beginTime))
        return TaoIdentifierProvider.getIdentifier()
    }

    @JvmStatic
    fun getUserInfo(bundle: Bundle?, uri: Uri?): UserInfo {
        var beginTime = System.currentTimeMillis()
        try {
            if (bundle != null) {
                val selfUserId = bundle.getString(KEY_SELF_USERID)
                if (!TextUtils.isEmpty(selfUserId)) {
                    val identifier = TaoIdentifierProvider.getIdentifier(selfUserId)
                    return UserInfo(identifier, selfUserId)
                }
            }
            if (uri != null) {
                val selfUserId = uri.getQueryParameter(KEY_SELF_USERID)
                if (!TextUtils.isEmpty(selfUserId)) {
                    val identifier = TaoIdentifierProvider.getIdentifier(selfUserId)
                    return UserInfo(identifier, selfUserId)
                }

            }
        } catch (e: Throwable) {
            MessageLog.e("selfUserId", e.toString())
        }

        MessageLog.e("selfUserId", "KEY_SELF_USERID is empty !!!")
        MessageLog.e("selfUserId", " use time is " + (System.currentTimeMillis() - beginTime))
        val identifier = TaoIdentifierProvider.getIdentifier()
        return UserInfo(identifier, "")
    }
}
