// Stand-in for the scan SDK's message toast: shows the text as a short toast.
package com.taobao.android.scanui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

public class ScancodeUniversalMsgToast {
    public static void show(LayoutInflater inflater, Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
