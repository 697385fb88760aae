/*
 * Probes once whether MsgRouter can be used and caches the answer in static fields; isNotUseKit
 * forces false without probing.
 */
package com.taobao.message.init.provider;

import com.taobao.tao.messagekit.base.MsgRouter;

public class MessageKitUtil {
    public static boolean isNotUseKit; //为true时不使用MessageKit
    private static boolean inited;
    private static boolean haveMessageKit;

    public static boolean haveMessageKit(){
        if (isNotUseKit){
            return false;
        }
        if (inited){
            return haveMessageKit;
        }
        try {
            // Any Throwable, including a linkage error when the class is absent, marks the kit
            // unavailable.
            MsgRouter.a();
            haveMessageKit = true;
        } catch (Throwable e) {
            haveMessageKit = false;
        }
        inited = true;
        return haveMessageKit;
    }
}
