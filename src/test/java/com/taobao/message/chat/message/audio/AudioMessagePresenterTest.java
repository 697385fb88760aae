/*
 * Wires an AudioMessagePresenter to proxy fakes: a message view that hands back a fake flow, a
 * flow whose list is the test's message list, and an open context that hands back a subject the
 * test pushes page lifecycle events into. A media player subclass counts its stop calls and does
 * not play anything. The test taps one audio message, stops the page, starts it again, taps again
 * and stops again, then expects two stops.
 */
package com.taobao.message.chat.message.audio;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.uikit.media.audio.impl.SystemMediaPlayer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * The chat's audio bubbles: a clip playing when the chat page stops is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMessagePresenterTest {

    @Test
    public void aClipPlayingWhenTheChatStopsAgainIsStoppedToo() {
        // The fake flow returns this list wherever its method's return type accepts a List, so
        // adding the clip later makes it visible to the presenter.
        final List<MessageVO> messages = new ArrayList<>();
        final MessageFlowContract.Interface flow = fake(MessageFlowContract.Interface.class, messages);
        IMessageView view = fake(IMessageView.class, flow);
        // An array so the anonymous player subclass can increment it.
        final int[] stops = new int[1];
        SystemMediaPlayer player = new SystemMediaPlayer(RuntimeEnvironment.getApplication()) {
            @Override
            public void play(String audioPath) { }

            @Override
            public void stop() {
                stops[0]++;
            }
        };
        // The view-model fake is given no value, so it answers only with blanks.
        AudioMessagePresenter presenter = new AudioMessagePresenter(view, fake(IMessageViewModel.class, null), player);
        PublishSubject<PageLifecycle> lifecycle = PublishSubject.create();
        // The fake OpenContext returns the subject from any method whose return type the subject
        // fits, and the presenter takes its lifecycle events from there.
        presenter.setProps(new MessageFlowContract.Props(), fake(OpenContext.class, lifecycle));
        MessageVO<Audio> clip = new MessageVO<>();
        clip.originMessage = new Message(new MsgCode("m1"));
        clip.content = new Audio();
        clip.content.url = "/nowhere/clip.amr";
        messages.add(clip);

        // the user plays the clip and leaves the chat, comes back, plays it again and leaves again
        presenter.handleEvent(tap(clip));
        lifecycle.onNext(PageLifecycle.PAGE_STOP);
        lifecycle.onNext(PageLifecycle.PAGE_START);
        presenter.handleEvent(tap(clip));
        lifecycle.onNext(PageLifecycle.PAGE_STOP);

        // One stop for each PAGE_STOP; only one would be counted if the stop handling did not
        // survive the restart.
        assertEquals(2, stops[0]);
    }

    /**
     * The message sits at index 0 of the list, so the position in the event is 0.
     */
    private static BubbleEvent tap(MessageVO clip) {
        BubbleEvent event = new BubbleEvent("MPMMIEventBubbleClicked");
        event.data = new HashMap<>();
        event.data.put("MPMMLMessageVO", clip);
        event.data.put("MPMMLMessagePosition", 0);
        return event;
    }

    /** An interface whose methods hand back the given value where its type fits, else a blank. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, final Object value) {
        // A dynamic proxy implements the interface; every call ends in the handler below.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            // The given value comes first, for any method whose return type it fits, including
            // Object.
            if (value != null && r.isInstance(value)) {
                return value;
            }
            if (r == Bundle.class) {
                return new Bundle();
            }
            // Primitive return types get zero values, because the proxy cannot unbox a null into a
            // primitive.
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class) {
                return 0;
            }
            if (r == long.class) {
                return 0L;
            }
            // Every other type gets null.
            return null;
        });
    }
}
