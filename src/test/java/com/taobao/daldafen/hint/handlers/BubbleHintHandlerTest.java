/*
 * Registers a bubble hint whose view is a single CeBubble, then posts events of its hint type
 * through HintProxy. The main looper is idled after each post so the update reaches the view. The
 * bubble starts GONE, turns visible for a positive count, and takes a shape set by the count's
 * digits; a count of zero hides it again. The hint is unregistered in finally so the shared
 * HintManager no longer holds it for later tests.
 */
package com.taobao.daldafen.hint.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.service.AppContextInfoServiceImpl;
import com.daldafen.lite.module.core.boot.ServiceManager;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.IHint;
import com.taobao.daldafen.hint.HintManager;
import com.taobao.daldafen.hint.HintProxy;
import com.taobao.qui.cell.CeBubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BubbleHintHandlerTest {
    /**
     * Hint type shared by the registered hint and the posted events, so HintManager hands these
     * events to this hint.
     */
    private static final int TYPE = 7001;

    @Test
    public void bubbleShowsUnreadCountAndHidesAtZero() {
        final Application app = RuntimeEnvironment.getApplication();
        // registered as ApiServiceManager does at start, handing out this test's Application
        ServiceManager.getInstance().registerService(IAppContextInfoService.class, new AppContextInfoServiceImpl() {
            @Override
            public Application getApplication() {
                return app;
            }
        });
        final CeBubble bubble = new CeBubble(app);
        bubble.setVisibility(View.GONE);
        IHint.BubbleHint hint = new IHint.BubbleHint() {
            @Override public int getHintType() { return TYPE; }
            @Override public int getHintSubType() { return 0; }
            @Override public View createBubbleView() { return bubble; }
            // The bubble id is taken from the event's sub type, the second constructor argument of
            // each posted event.
            @Override public int getBubbleId(HintEvent event) { return event.getSubType(); }
            @Override public boolean shouldShowBubble(HintEvent event) { return true; }
        };
        HintManager.getInstance().registerHint(hint);
        try {
            // A count of 120 is more than two digits, so the bubble shows "99+" rather than the
            // number.
            HintProxy.post(new HintEvent(TYPE, 120), false);
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, bubble.getVisibility());
            // Measured with unspecified specs (0, 0) so the size follows the bubble's content
            // alone.
            bubble.measure(0, 0);
            // "99+" gives a stadium wider than high
            assertTrue(bubble.getMeasuredWidth() > bubble.getMeasuredHeight());

            HintProxy.post(new HintEvent(TYPE, 5), false);
            ShadowLooper.idleMainLooper();
            bubble.measure(0, 0);
            // one digit gives a circle
            assertEquals(bubble.getMeasuredHeight(), bubble.getMeasuredWidth());

            HintProxy.post(new HintEvent(TYPE, 0), false);
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, bubble.getVisibility());
        } finally {
            HintManager.getInstance().unRegisterHint(hint);
        }
    }
}
