/*
 * Checks that the debug screen opened by an intent keeps running only when its type extra is
 * "hotChange" and closes with a toast for any other type. Robolectric takes each screen through
 * its full setup, so the choice is made while the screen is created.
 */
package com.alibaba.triver.center.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TriverDebugActivityTest {

    @Test
    public void onlyTheHotChangeToolIsOffered() {
        TriverDebugActivity hotChange = Robolectric.buildActivity(TriverDebugActivity.class,
                new Intent().putExtra("type", "hotChange")).setup().get();
        assertFalse(hotChange.isFinishing());

        TriverDebugActivity other = Robolectric.buildActivity(TriverDebugActivity.class,
                new Intent().putExtra("type", "proxy")).setup().get();
        // Finishing has already been requested by the time setup returns, so the check needs no
        // later lifecycle step.
        assertTrue(other.isFinishing());
        assertEquals("当前debug工具只支持热替换，其他类型暂不支持", ShadowToast.getTextOfLatestToast());
    }
}
