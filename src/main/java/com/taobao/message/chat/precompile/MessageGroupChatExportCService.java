/*
 * Resolves a component name string to its implementing class for the dynamic component service.
 * Only the text-quote menu item is mapped.
 */
package com.taobao.message.chat.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.groupchat.component.quoteinput.TextQuoteMenuPlugin;

public class MessageGroupChatExportCService extends ExportComponentService{
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // Any other name returns null. A null name throws NullPointerException, because a switch
        // on a String dereferences it.
        switch(name){
            case "component.message.menuitem.textquote":
                return TextQuoteMenuPlugin.class;
        }
        return null;
    }
}
