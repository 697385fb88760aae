/*
 * Formats byte counts as megabytes with decimals that depend on the size, shows short toasts, and
 * picks a user-facing error message from either a server error string or text for the named API.
 */
package com.alibaba.mobileim.filetransfer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.message.filetransfer.R;
import com.taobao.message.kit.util.Env;

public class Utils {

    public static String formatFileSizeM(long fileS, boolean isTiny) {
        // isTiny uses fewer decimals for sizes between 1 M and 100 M
        float result = fileS / 1024.0f / 1024.0f;
        // Below 1 M the value gets two decimals. From 1 to 10 M it gets one decimal if isTiny and
        // two otherwise, from 10 to 100 M none if isTiny and two otherwise, and from 100 M up
        // none. For example, 5242880 bytes is 5.0, which gives "5.0 M" when tiny and "5.00 M"
        // otherwise.
        String first = result < 1f
                ? "%.2f"
                : result < 10f
                ? (isTiny
                ? "%.1f"
                : "%.2f")

                : result < 100f
                ? (isTiny
                ? "%.0f"
                : "%.2f")

                : "%.0f";

        return String.format(first, result) + " M";
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    public static String getErrorTip(int errorCode, String errorString, String apiName){
        String errorTip = "";
        // A non-empty server string wins. Otherwise the API name selects a text with the code
        // appended, and any other name, or null, falls back to a generic server error without the
        // code.
        if(!TextUtils.isEmpty(errorString)){
            errorTip = errorString;
        }else if(apiName != null && apiName.equals("getDownloadUrl")){
            errorTip = Env.getApplication().getString(R.string.ft_get_download_url_err) + errorCode;
        }else if(apiName != null && apiName.equals("getPreviewUrl")){
            errorTip = Env.getApplication().getString(R.string.ft_get_preview_url_err) + errorCode;
        }else{
            errorTip = Env.getApplication().getString(R.string.ft_server_err);
        }
        return errorTip;
    }
}
