/*
 * Search tests over data the account holds on the device. setUp logs an account in and pushes one
 * conversation, c1, through IConversationReceived. It then pushes two messages through
 * IMessageReceived and inserts a view-map row for c1 through ConversationViewMapDaoWap, so hits
 * can be grouped under their conversation. Tests search through SearchEngineAPI or
 * MessageSearchServiceImpl. Waiter turns the asynchronous callbacks into a blocking wait.
 */
package com.taobao.message.search.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.message.datasdk.kit.DataSDKGlobalConfig;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.ripple.RippleSDKInitializer;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.init.DefaultRippleDBProvider;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.SearchEngineAPI;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.service.base.conversationviewmap.ConversationViewMapDaoWap;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Messages stored on the device are found by the text they hold, grouped by their conversation,
 * with the search config the messaging start registers for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchServiceImplTest {

    /**
     * Not final because login returns the account id afresh in every setUp.
     */
    private static String USER;
    private static final String TYPE = "im_cc";
    /**
     * The same peer identifies the conversation and both messages, so the messages belong to c1.
     */
    private static final ConversationIdentifier PEER = ConversationIdentifier.obtain(Target.obtain("3", "u1"), 1, 0, "U");

    /**
     * Collects each onData value. The latch of one is released by onComplete or onError, so a
     * released Waiter does not by itself mean success.
     */
    private static class Waiter<T> implements DataCallback<T> {
        final List<T> data = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onData(T t) {
            data.add(t);
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object errorObj) {
            done.countDown();
        }

        /**
         * Fails the test after 10 seconds without an answer, and returns itself so a call can be
         * chained.
         */
        Waiter<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // an account logged in through the app's start: its im_cc data SDK and its search config are registered
        USER = com.taobao.message.DataSdkTestSupport.login("search");

        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode("c1"));
        conversation.setConversationIdentifier(PEER);
        conversation.getConvContent().setMsgSummary(new MessageSummary());
        Waiter<Boolean> convSaved = new Waiter<>();
        GlobalContainer.getInstance().get(IConversationReceived.class, USER, TYPE)
                .onPushReceive(Collections.singletonList(conversation), null, convSaved);
        // Waiting here keeps the conversation stored before the messages that name c1 are pushed.
        convSaved.await();
        Waiter<Boolean> saved = new Waiter<>();
        GlobalContainer.getInstance().get(IMessageReceived.class, USER, TYPE)
                .onPushReceive(Arrays.asList(message("m1", 100, "see you at the Station"), message("m2", 200, "bye")), null, saved);
        saved.await();
        // The view-map row ties c1 to target u1 with identity type im_cc.
        // getConversationViewMapFts in a result reads the convCode from this row.
        ConversationViewMap viewMap = new ConversationViewMap();
        viewMap.setConvCode("c1");
        viewMap.setEntityType("U");
        viewMap.setConversationName("u1");
        viewMap.setIdentityType(TYPE);
        viewMap.setTargetType("3");
        viewMap.setTargetId("u1");
        new ConversationViewMapDaoWap(USER).insertOrReplace(Collections.singletonList(viewMap));
    }

    /**
     * The message code pairs the id with "c"+id, for example m1 and cm1. The text goes into both
     * summary and searchText, and searchText is the field the highlight refers to.
     */
    private static Message message(String id, long time, String text) {
        Message message = new Message(PEER);
        message.setMsgCode(new MsgCode(id, "c" + id));
        message.setConvCode(new ConversationCode("c1"));
        message.setSender(Target.obtain("3", "u1"));
        message.setSendTime(time);
        message.setSortedTime(time);
        message.setMsgType(101);
        message.setSummary(text);
        message.setSearchText(text);
        message.setUnReadInfo(new UnReadInfo(0, 0));
        return message;
    }

    /**
     * Searches page 1 with 20 per page, and passes the task id as a string under searchTaskId so a
     * cancelled id can be matched.
     */
    private static Waiter<SearchModelWap<MessageSearchModelWap>> search(String keyword, int taskId) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("searchTaskId", String.valueOf(taskId));
        Waiter<SearchModelWap<MessageSearchModelWap>> found = new Waiter<>();
        new MessageSearchServiceImpl(USER, Collections.singletonList(TYPE), new HashMap<String, String>())
                .search(1, 20, keyword, params, found);
        return found.await();
    }

    @Test
    public void findsTheMessagesThatHoldTheKeyword() throws Exception {
        final List<Map<String, Object>> pages = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // as WeexSearchModule.search calls it: scope params, keyword, scope flags
        SearchEngineAPI.getInstance(USER).search(new HashMap<String, Object>(), "station", SearchConstant.SearchScopeType.MESSAGE,
                new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> data) {
                        pages.add(data);
                    }

                    @Override
                    public void onError(String code, String msg, Object extra) {
                    }

                    @Override
                    public void onComplete() {
                        done.countDown();
                    }
                });
        // onError only returns, so a failure shows up as a missing page below rather than here.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));

        @SuppressWarnings("unchecked")
        List<MessageSearchModelWap> result = (List<MessageSearchModelWap>) pages.get(0).get(SearchConstant.ScopeTypeName.MESSAGE);
        // One group: only c1 has a matching message.
        assertEquals(1, result.size());
        assertEquals("c1", result.get(0).getConversationViewMapFts().getConvCode());
        MessageFts hit = result.get(0).getMessageFtsList().get(0);
        assertEquals("m1", hit.getMessageId());
        // the keyword is marked where it stands in the text, whatever its case
        assertArrayEquals(new int[]{15, 22}, hit.getHighLightInfo().get("searchText"));
    }

    @Test
    public void cancelledSearchEndsWithoutData() throws Exception {
        // Cancelling task 7 before it runs makes the search with that id end without data.
        SearchTaskManager.getInstance(USER).cancel(7);

        Waiter<SearchModelWap<MessageSearchModelWap>> found = search("station", 7);

        // The Waiter is released by either onComplete or onError; in both cases no data may have
        // arrived.
        assertTrue(found.data.isEmpty());
    }
}
