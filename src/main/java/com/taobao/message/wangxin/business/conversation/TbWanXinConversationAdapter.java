/*
 * Adapts the conversation network adapter so that a remote "list all conversations" request loads
 * recent contacts from the cloud instead of using the inherited behaviour.
 */
package com.taobao.message.wangxin.business.conversation;

import com.alibaba.mobileim.wxadpter.adapter.WxNetAdapter;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public class TbWanXinConversationAdapter extends WxNetAdapter {

    public TbWanXinConversationAdapter(String id, String nick) {
        super(id, nick);
    }


    @Override
    public boolean listAllConversationRemote(Map<String, Object> parameter, DataCallback<List<Conversation>> callback) {
        // A new rebase object runs the load asynchronously, so true is returned before the
        // callback receives any data.
        new WxConversationRebase().initConversationList(callback);
        return true;
    }
}
