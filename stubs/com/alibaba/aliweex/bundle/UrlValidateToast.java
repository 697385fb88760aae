// Stand-in for aliweex's outside-site warning over a weex page: a toast of the title and message.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The outside-site warning shown over a weex page.
 */
public class UrlValidateToast {
    private final Context mContext;

    public UrlValidateToast(Context context, View anchor) {
        mContext = context;
    }

    /** Shows the message (title may be null); offsetY is where the page content starts. */
    public void a(String title, String message, int offsetY) {
        Toast toast = Toast.makeText(mContext, title == null ? message : title + "\n" + message, Toast.LENGTH_LONG);
        toast.setGravity(android.view.Gravity.TOP, 0, offsetY);
        toast.show();
    }
}
