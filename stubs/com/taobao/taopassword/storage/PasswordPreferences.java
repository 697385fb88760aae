// Stand-in for the tao-password SDK's store: values by key in the app's SharedPreferences.
package com.taobao.taopassword.storage;

import android.content.Context;

public class PasswordPreferences {

    private static final String NAME = "taopassword";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
