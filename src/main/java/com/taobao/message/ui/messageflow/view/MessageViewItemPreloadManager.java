/*
 * Holds a concurrent map from string keys to lists of view holders, plus an async layout inflater
 * built on the application. preloadViewHolder returns without side effects for any input. The
 * MessageViewHolder used here comes from the chat.component package, not from this one.
 */
package com.taobao.message.ui.messageflow.view;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageViewItemPreloadManager {

    /**
     * ConcurrentHashMap permits access from several threads but rejects null keys and values.
     */
    private Map<String, List<MessageViewHolder>> viewHolderMap = new ConcurrentHashMap<>();
    /**
     * The inflater is built when the manager is constructed, so Env.getApplication() must already
     * be available then.
     */
    private MsgAsyncLayoutInflater asyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());

    public void preloadViewHolder(List<MessageVO> data) {
        if (data != null && data.size() != 0) {
            return;
        }
    }


}
