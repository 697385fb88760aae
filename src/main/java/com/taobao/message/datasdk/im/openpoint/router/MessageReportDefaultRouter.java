/*
 * Forwards a batch of messages due for reporting to the IMPCustomReportMessage registered in
 * GlobalContainer under identifier and type.
 */
package com.taobao.message.datasdk.im.openpoint.router;

import com.taobao.message.datasdk.im.openpoint.IMPCustomReportMessage;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public class MessageReportDefaultRouter implements MessageReportOpenPointProvider {
    private String identifier;
    private String type;
    public MessageReportDefaultRouter(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }
    @Override
    public boolean handle(List<Message> messages, Map<String, Object> parameter, DataCallback<List<Message>> callback) {
        // With no handler registered, handle returns false and never touches the callback;
        // otherwise it returns beforeReport's result. The parameter map is not passed on to the
        // handler.
        if(GlobalContainer.getInstance().get(IMPCustomReportMessage.class,identifier,type) != null){
            return GlobalContainer.getInstance().get(IMPCustomReportMessage.class,identifier,type).beforeReport(messages,callback);
        }

        return false;
    }
}
