/*
 * Feeds handleNewMessages one message whose ext sets vipMsgType 1 and an expire time, over a
 * conversation whose stored remind map is unparsable, and checks the local-ext command still
 * carries a remind map with a quoted 1.
 */
package com.taobao.message.launcher.init.dependency;

import static org.junit.Assert.assertTrue;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The conversation open point merges the reminds of new messages into the conversation's stored
 * remind map.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBaseConversationOpenPointTest {

    @Test
    public void newRemindIsMergedOverAMalformedStoredMap() {
        Conversation conversation = new Conversation();
        // This value is not valid JSON, so the merge must cope with a stored value it cannot read
        // rather than throw.
        conversation.getLocalExt().put("universalRemindMap", "{broken");
        Message message = new Message();
        message.setSummary("hello");
        Map<String, Object> ext = new HashMap<>();
        ext.put("vipMsgType", 1);
        ext.put("vipMsgExpireTime", 100L);
        message.setExt(ext);
        Map<String, Object> cmds = new NewBaseConversationOpenPoint("4001", "im_bc")
                .handleNewMessages(conversation, Collections.singletonList(message));
        Map<?, ?> convExtLocal = (Map<?, ?>) cmds.get(NewBaseConversationOpenPoint.KEY_CONV_EXT_LOCAL);
        // String.valueOf makes the check work whether the entry is a map or a JSON string. It is
        // only a text search for a quoted 1, not a parse.
        assertTrue(String.valueOf(convExtLocal.get("universalRemindMap")).contains("\"1\""));
    }
}
