/*
 * Ties the one name layer.message.chat.txpchat to TxpChatLayer in three places: getClassByName
 * returns the class for that name, register stores the pair in ClassPool, and preload asks
 * ClassPool to prepare it using the application from Env.
 */
package com.taobao.message.precompile;

import com.daldafen.lite.biz.msg.ui.custom.TxpChatLayer;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.kit.util.Env;

/**
 * Exported component service for the chat layer
 */
public class TXPExportCService extends ExportComponentService {
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        switch (name) {
            case "layer.message.chat.txpchat":
                return TxpChatLayer.class;
            default:
        }
        // Any other name falls through to null, and a null name throws NullPointerException in the
        // string switch.
        return null;
    }
    /**
     * preload chat UI component
     */
    public static void preload(){
        // This key must stay identical to the one used in register and getClassByName.
        ClassPool.instance().preload(Env.getApplication(),"layer.message.chat.txpchat");
    }

    /**
     * register
     */
    public static void register(){
        ClassPool.instance().put("layer.message.chat.txpchat", TxpChatLayer.class);
    }
}
