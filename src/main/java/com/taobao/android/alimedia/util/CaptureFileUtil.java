/*
 * Reads a raw resource through the application context held by AliMediaSdkHandle and returns its
 * text, ending each line with a single newline. An IOException while reading yields null instead
 * of partial text.
 */
package com.taobao.android.alimedia.util;

import com.taobao.android.alimedia.AliMediaSdkHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CaptureFileUtil {

    public static String readRawResource(int shader){
        // getAppContext must already be set, as AMProcessingEngine's constructor does; a null
        // context throws here.
        InputStream inputStream = AliMediaSdkHandle.getInstance().getAppContext().getResources().openRawResource(shader);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        StringBuilder body = new StringBuilder();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                body.append(line);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        }

        return body.toString();
    }

}
