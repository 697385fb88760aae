/*
 * Feeds one CombinedElement a sequence of RootElements built by root, each paired with the
 * ElementCombinedType that fits its lifecycle, and checks what recordElement returns. It returns
 * false while the page is open and true on its end. A repeated background step is folded into the
 * one before it, and any record after the end throws with an order error.
 */
package com.taobao.stable.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StableProbeTest {

    /**
     * Builds a root element named Chat and sets its combined type by hand.
     */
    private static RootElement root(NodeLifecycleType lifecycle, ElementCombinedType combined) {
        RootElement element = new RootElement("Chat", lifecycle);
        // as TreeLogRecordService.recordRootElement sets it from the lifecycle
        element.eCombinedType = combined;
        return element;
    }

    @Test
    public void pageLifecycleIsRecordedInOrderUntilItsEnd() throws Exception {
        CombinedElement page = new CombinedElement("Chat", "Chat");
        page.monitorLevel = MonitorLevelType.MONITOR_LEVEL_CORE;
        assertFalse(page.recordElement(root(NodeLifecycleType.Enter, ElementCombinedType.Start)));
        assertFalse(page.recordElement(root(NodeLifecycleType.Backstage, ElementCombinedType.Procedure)));
        // a second background replaces the first and counts it
        RootElement again = root(NodeLifecycleType.Backstage, ElementCombinedType.Procedure);
        assertFalse(page.recordElement(again));
        // The replacing element carries pCount 2: the earlier background plus itself.
        assertEquals(2, again.pCount);
        // The End element is the first call to return true, which closes the page's sequence.
        assertTrue(page.recordElement(root(NodeLifecycleType.Exit, ElementCombinedType.End)));

        // after the end, a new start is out of order
        try {
            page.recordElement(root(NodeLifecycleType.Enter, ElementCombinedType.Start));
            fail();
        } catch (Exception expected) {
            // The exception message must contain "Order Error".
            assertTrue(expected.getMessage().contains("Order Error"));
        }
    }
}
