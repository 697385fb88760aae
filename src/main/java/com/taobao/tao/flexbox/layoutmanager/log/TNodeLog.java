/*
 * Static logging helpers that forward to the log adapter held by AdapterFactory. The one-argument
 * forms use TAG as the tag, and the two-argument forms use the module string as the tag.
 * log(message) is the same as debug.
 */
package com.taobao.tao.flexbox.layoutmanager.log;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;

public class TNodeLog {

    /**
     * Public and not final, so assigning it changes the tag of every later one-argument call.
     */
    public static String TAG = "TNode";

    public static void error(String message) {
        AdapterFactory.getInstance().getLog().loge(TAG, message);
    }

    public static void warn(String message) {
        AdapterFactory.getInstance().getLog().logw(TAG, message);
    }

    public static void debug(String message){
        AdapterFactory.getInstance().getLog().logd(TAG, message);
    }

    public static void log(String message) {
        debug(message);
    }

    public static void log(String module, String message) {
        AdapterFactory.getInstance().getLog().logd(module, message);
    }

    public static void error(String module, String message) {
        AdapterFactory.getInstance().getLog().loge(module, message);
    }

    public static void warn(String module, String message){
        AdapterFactory.getInstance().getLog().logw(module, message);
    }

}
