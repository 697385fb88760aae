// Stand-in for the DingTalk wukong IM SDK: told of the conversations the engine adds.
package com.alibaba.wukong.im;

import java.util.List;

public interface ConversationListener {

    void onAdded(List<Conversation> conversations);
}
