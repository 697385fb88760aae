// Stand-in for the DingTalk wukong IM SDK: told of the messages that arrive.
package com.alibaba.wukong.im;

import java.util.List;

public interface MessageListener {

    void onAdded(List<Message> messages);
}
