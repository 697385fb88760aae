package com.taobao.message.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message search debug screens: outside a debug build they close at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSearchScreensTest {

    @Test
    public void theStoreSearchScreenClosesOutsideDebug() {
        assertTrue(Robolectric.buildActivity(TestSerachActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theSearchApiScreenClosesOutsideDebug() {
        assertTrue(Robolectric.buildActivity(TestSearchApIActivity.class).setup().get().isFinishing());
    }
}
