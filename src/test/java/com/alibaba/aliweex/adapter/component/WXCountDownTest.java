package com.alibaba.aliweex.adapter.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WXCountDownTest {

    @Test
    public void hostViewShowsTimeLeftAndIsDroppedOnDestroy() {
        WXCountDown countDown = new WXCountDown();
        countDown.createView(RuntimeEnvironment.getApplication());
        TextView text = (TextView) countDown.getHostView();

        countDown.updateProperties(new HashMap<String, Object>());
        assertEquals("00:00:00", text.getText().toString());

        countDown.destroy();
        assertNull(countDown.getHostView());
    }
}
