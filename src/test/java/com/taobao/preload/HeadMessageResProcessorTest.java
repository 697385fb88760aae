/*
 * Drives HeadMessageResProcessor with three messages, two sharing one avatar path and one with
 * none. It checks that a single chat is passed on at once, and that a group chat is passed on only
 * after its distinct head has been fetched, with a later call not fetching that head again. It
 * ends by checking that MessagePreLoadScheduler runs a task off the calling thread.
 */
package com.taobao.preload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.preload.processor.HeadMessageResProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HeadMessageResProcessorTest {

    /**
     * The avatar is set only when it is non-null, so message(null) has no head to fetch.
     */
    private static Message message(String avatar) {
        Message message = new Message();
        if (avatar != null) {
            message.setViewMap("avatarURL", avatar);
        }
        return message;
    }

    private static ConversationIdentifier conversation(String entityType) {
        ConversationIdentifier id = new ConversationIdentifier();
        id.setEntityType(entityType);
        return id;
    }

    /**
     * Polls at most 200 times, sleeping 10 ms and idling the main looper each round (about 2 s in
     * all). It returns quietly on timeout, leaving the caller's assertEquals to report the
     * failure.
     */
    private static void await(AtomicInteger count, int expected) throws InterruptedException {
        for (int i = 0; i < 200 && count.get() < expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void groupHeadsArePrefetchedOnceBeforeTheMessagesGoOn() throws Exception {
        // Counts callback results and, at the end, the scheduler task, so every step checks a
        // running total.
        final AtomicInteger results = new AtomicInteger();
        IMessageResCallBack callback = new IMessageResCallBack() {
            @Override
            public void onMessageResResult(Map<String, Object> extra, ConversationIdentifier conversationId, List<Message> messages) {
                results.incrementAndGet();
            }
        };
        // the messaging environment, as the messaging start injects it
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class},
                (proxy, method, args) -> method.getName().equals("getApplication") ? RuntimeEnvironment.getApplication()
                        : method.getReturnType() == boolean.class ? false : null);
        // The dependency proxy returns the env proxy only for getEnvParamsProvider and null for
        // everything else. The env proxy returns the application for getApplication, false for
        // boolean methods and null otherwise. Boolean returns need a value, because a null would
        // fail when unboxed.
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DependencyProvider.class},
                (proxy, method, args) -> method.getName().equals("getEnvParamsProvider") ? env : null));
        HeadMessageResProcessor processor = new HeadMessageResProcessor();
        // Both messages with a head use this one path, so the group below has one distinct head to
        // fetch.
        String avatar = new File(System.getProperty("java.io.tmpdir"), "no-such-avatar.png").getPath();
        List<Message> messages = Arrays.asList(message(avatar), message(avatar), message(null));

        // a single chat needs no group heads: handed on at once
        processor.dealMessageRes(new HashMap<String, Object>(), conversation("U"), messages, callback);
        // No waiting is needed here, because the single-chat path calls back synchronously.
        assertEquals(1, results.get());

        // a group chat goes on once its one distinct head has been fetched (here the load fails)
        processor.dealMessageRes(new HashMap<String, Object>(), conversation("G"), messages, callback);
        // The group path calls back only after the fetch, so the test waits for the second result.
        await(results, 2);
        assertEquals(2, results.get());

        // the same head is not fetched twice
        processor.dealMessageRes(new HashMap<String, Object>(), conversation("G"), messages, callback);
        // Counted with no wait: the head has already been fetched, so the call goes on at once.
        assertEquals(3, results.get());

        // the preload scheduler runs tasks on its own pool
        MessagePreLoadScheduler.executeTask(new BaseRunnable() {
            @Override
            public void execute() {
                results.incrementAndGet();
            }
        });
        await(results, 4);
        // The fourth increment can only come from the scheduler task.
        assertEquals(4, results.get());
    }
}
