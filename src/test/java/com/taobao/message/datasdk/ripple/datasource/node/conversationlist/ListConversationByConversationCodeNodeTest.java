/*
 * Drives ListConversationByConversationCodeNode with one code stored on the device and one that is
 * not. The test joins the data SDK for account 2001 and type im_cc and stores the local
 * conversation through ConversationStoreHelper. It registers a proxy conversation adapter that
 * answers with the remote conversation, and passes a proxy save chain that hands back whatever it
 * is given. The subscriber gathers the codes from every onNext call. Expecting the list local then
 * remote therefore checks both which conversations come back and in what order.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationlist;

import static org.junit.Assert.assertEquals;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ListConversationByCcodeData;
import com.taobao.message.datasdk.ripple.store.ConversationStoreHelper;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Conversations asked for by code: those stored on the device are read from the database, the
 * others are fetched from the server and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ListConversationByConversationCodeNodeTest {

    /**
     * Builds a conversation whose code and target id are both the given string, with target type
     * "3" and biz type 11001.
     */
    private static Conversation conversation(String code) {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode(code));
        ConversationIdentifier identifier = new ConversationIdentifier();
        identifier.setBizType(11001);
        identifier.setTarget(Target.obtain("3", code));
        conversation.setConversationIdentifier(identifier);
        return conversation;
    }

    @Test
    public void localAndRemoteConversationsAreBothReturned() {
        // the data SDK of the account and type, joined as the messaging start joins it
        DataSdkTestSupport.join("2001", "im_cc");
        IdentifierSupport identifier = new IdentifierSupport() {
            @Override
            public String getType() {
                return "im_cc";
            }

            @Override
            public String getIdentifier() {
                return "2001";
            }
        };
        // Only "local" is stored, so "remote" is the code the node has to obtain from the adapter;
        // addBatch gets a modifiable ArrayList, not the immutable singleton.
        new ConversationStoreHelper("2001", "im_cc").addBatch(new ArrayList<>(Collections.singletonList(conversation("local"))));
        // the server answers with the conversation of the code the device lacks
        GlobalContainer.getInstance().register(IRippleConversationAdapter.class, "2001", "im_cc",
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IRippleConversationAdapter.class}, (proxy, method, args) -> {
                    // The proxy ignores the method name: whichever adapter method is called, the
                    // callback in its third argument receives the remote conversation and
                    // completes, and the call returns true.
                    DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[2];
                    callback.onData(Collections.singletonList(conversation("remote")));
                    callback.onComplete();
                    return true;
                }));
        // the save chain hands back what it saved
        ChainExecutor save = (ChainExecutor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ChainExecutor.class},
                (proxy, method, args) -> {
                    // The callback is the fourth argument and the ConversationSaveData the second;
                    // its conversations are handed back unchanged, so "saving" returns exactly
                    // what was passed in.
                    DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[3];
                    callback.onData(((ConversationSaveData) args[1]).conversations);
                    callback.onComplete();
                    return null;
                });
        ListConversationByCcodeData data = new ListConversationByCcodeData();
        // Codes are requested in the order local, remote, matching the expected result.
        data.conversationCodes = Arrays.asList(new ConversationCode("local"), new ConversationCode("remote"));
        final List<String> found = new ArrayList<>();
        // The save chain is the third constructor argument, and handle gets null for its second
        // argument.
        new ListConversationByConversationCodeNode(identifier, null, save).handle(data, null, new Subscriber<List<Conversation>>() {
            @Override
            public void onNext(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    found.add(conversation.getConvCode().getCode());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure is recorded as "error", so it shows up in the compared list instead of
                // leaving it short.
                found.add("error");
            }

            @Override
            public void onCompleted() {
            }
        });

        assertEquals(Arrays.asList("local", "remote"), found);
    }
}
