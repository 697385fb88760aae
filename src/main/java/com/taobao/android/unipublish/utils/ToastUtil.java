/*
 * Shows a long toast centered horizontally and vertically with no offset.
 */
package com.taobao.android.unipublish.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context,String msg){
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast toast = Toast.makeText(context,msg,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
        toast.show();
    }
}
