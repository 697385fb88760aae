package com.taobao.message.groupchat.interactive.message;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.IAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

/**
 * The like and comment row of a message: the server's switches for the row and the counts and like
 * state that the like stats and the like feature keep in the message's ext go to the row's ext, where
 * the row's star and comment helper reads them; the first-like tip to the row's tip flag.
 */
public class GroupInterAdvMessageConverter implements IAdvMessageConvert {

    private static final String[] KEYS = {MessageVO.KEY_EXT_NEED_SHOW_STAR_COMM, MessageVO.KEY_EXT_NEED_SHOW_STAR,
            MessageVO.KEY_EXT_NEED_SHOW_STAR_COMM_NUM, "likeStatus", "likeTotal", "commentTotal"};

    @Override
    public void onConvertBodyAfter(Message message, ConvertContext convertContext, MessageVO vo) {
        Map<String, Object> ext = message.getExt();
        if (ext == null || ext.isEmpty()) {
            return;
        }
        for (String key : KEYS) {
            if (ext.containsKey(key)) {
                vo.ext.put(key, ext.get(key));
            }
        }
        vo.ifShowLikeTips = ValueUtil.getBoolean(ext, "KEY_SHOW_FIRST_LIKE_TIPS");
    }

    @Override
    public void onConvertBodyBefore(Message message, ConvertContext convertContext, MessageVO vo) {
    }
}
