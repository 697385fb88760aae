// Stand-in for the DingTalk wukong IM SDK: the arrival of messages. There is no DingTalk server, so no message arrives; listeners are kept.
package com.alibaba.wukong.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageService {

    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }
}
