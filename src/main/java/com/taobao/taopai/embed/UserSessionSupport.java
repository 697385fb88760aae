/*
 * Gives the current user id and avatar URL from the shared login adapter, and builds a login
 * adapter. getUserId ignores its context and params and reads the login adapter in
 * TPAdapterInstance. When none is set it returns an empty string.
 */
package com.taobao.taopai.embed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.common.ITPLoginAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

public class UserSessionSupport {
    @NonNull
    public static
    String getUserId(@NonNull Context context, @NonNull TaopaiParams taopaiParams) {
        return getCurrentUserId();
    }

    public static String getAvatarUrl(@NonNull Context context, @NonNull TaopaiParams taopaiParams) {
        // Asks for a 160 by 160 avatar; with no login adapter the user id part is empty.
        String url = "http://avatar-cdn.example/avatar/getAvatar.do?userId=" + getUserId(context, taopaiParams) + "&width=160&height=160";
        return url;
    }

    @NonNull
    public static ITPLoginAdapter createLoginAdapter() {
        ITPLoginAdapter adapter;
        try {
            // If this adapter cannot be built, a fallback with an empty user id keeps the result
            // non-null.
            adapter = new TBLoginAdapter();
        } catch (Throwable e) {
            adapter = new SimpleLoginAdapter("");
        }
        return adapter;
    }

    /**
     * @return 无需登录的情况，返回空串而非null
     */
    @Deprecated
    @NonNull
    public static String getCurrentUserId() {
        ITPLoginAdapter adapter = TPAdapterInstance.loginAdapter;
        if (adapter != null) {
            return adapter.getUserId();
        } else {
            return "";
        }
    }
}
