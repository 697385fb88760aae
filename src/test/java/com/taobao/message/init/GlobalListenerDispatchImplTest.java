/*
 * Checks that an init failure handed to GlobalListenerDispatchImpl reaches a registered listener
 * as an INIT_FAILED event whose arg1 carries the message text, not the code.
 */
package com.taobao.message.init;

import static org.junit.Assert.assertEquals;

import com.taobao.message.service.inter.tool.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The messaging start's listener dispatch hands init callbacks to the listeners as events.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalListenerDispatchImplTest {

    @Test
    public void failedInitIsPostedAsInitFailed() {
        GlobalListenerDispatchImpl dispatch = new GlobalListenerDispatchImpl();
        final List<Event<?>> events = new ArrayList<>();
        dispatch.addEventListener(events::add);
        // The list is read with no looper idling, so the assertions hold only if the event is
        // delivered during this call.
        dispatch.onInitFailed("4001", "no network");
        assertEquals(IInitListener.InitEvent.INIT_FAILED, events.get(0).type);
        assertEquals("no network", events.get(0).arg1);
    }
}
