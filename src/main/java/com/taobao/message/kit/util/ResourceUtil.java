package com.taobao.message.kit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Looks up the app's string and drawable resources by id or by name (as page configs name them).
 */
public class ResourceUtil {

    public static String getStringResourceById(int id) {
        return Env.getApplication().getString(id);
    }

    /**
     * The string resource of that name, or the name itself when there is none.
     */
    public static String getStringResourceByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        Context context = Env.getApplication();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /**
     * The drawable resource of that name, or null when there is none.
     */
    public static Drawable getDrawableResourceByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Context context = Env.getApplication();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
