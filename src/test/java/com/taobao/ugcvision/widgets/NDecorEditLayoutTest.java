/*
 * Checks that a press on a spot covered by two editable elements puts only the one added later,
 * which is drawn on top, into edit mode.
 */
package com.taobao.ugcvision.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.ugcvision.UgcVisionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NDecorEditLayoutTest {

    @Test
    public void aPressWhereTwoElementsOverlapSelectsTheOneOnTop() {
        Context context = RuntimeEnvironment.getApplication();
        UgcVisionConfig.init(context);
        NDecorEditLayout layout = new NDecorEditLayout(context);
        NEditableElement below = new NEditableElement(context);
        NEditableElement above = new NEditableElement(context);
        // Both elements are 200 by 200 with default frame layout params, so both sit at the
        // top-left corner and overlap fully.
        layout.addView(below, new FrameLayout.LayoutParams(200, 200));
        layout.addView(above, new FrameLayout.LayoutParams(200, 200));
        // An exact 1000 by 1000 measure and layout give the children real bounds before the touch
        // is sent.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        layout.measure(size, size);
        layout.layout(0, 0, 1000, 1000);

        // The down event at (100, 100) falls inside both elements.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(above.editMode());
        assertFalse(below.editMode());
    }
}
