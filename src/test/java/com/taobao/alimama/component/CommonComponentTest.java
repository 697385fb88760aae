/*
 * Builds a CommonComponent with a target width of 375 and feeds it a JSON description holding one
 * timer element. Then it checks the layer view handed to the OnAssembleListener: scaled margins
 * and width, the timer's id and remaining time, and the hours text after a refresh. The assertions
 * read the captured view right after parseComponents returns, so the listener must have run during
 * that call.
 */
package com.taobao.alimama.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.component.item.CommonComponent;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.sdk.cpm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonComponentTest {

    @Test
    public void timerComponentIsRenderedAndPlacedAtTheTargetScale() {
        AlimamaCpmAdConfig config = new AlimamaCpmAdConfig();
        config.bitmapTargetWidth = 375;
        // An anonymous class can only write to effectively final locals, so a one-element array
        // holds the view the listener receives.
        final View[] assembled = new View[1];
        CommonComponent component = new CommonComponent();
        component.init(0, "source", config, new CommonComponent.OnAssembleListener() {
            @Override
            public void onAssembleDone(int index, View layerView) {
                assembled[0] = layerView;
            }
        }, null);

        // design coordinates on a 750 wide canvas; the end time is an hour ahead, in seconds
        long destSeconds = System.currentTimeMillis() / 1000 + 3600;
        component.parseComponents(RuntimeEnvironment.getApplication(), JSON.parseObject(
                "{\"desc\":[{\"type\":\"timer\",\"x\":100,\"y\":40,\"w\":200,\"h\":60,\"dest_time\":\"" + destSeconds + "\"}]}"));

        FrameLayout root = (FrameLayout) assembled[0];
        // The scale is 375 / 750 = 0.5, so x 100 becomes a left margin of 50 and y 40 a top margin
        // of 20.
        assertEquals(50, ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).leftMargin);
        assertEquals(20, ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin);
        CountDownTimerView timer = (CountDownTimerView) root.getChildAt(0);
        assertEquals(R.id.cpm_component_timer, timer.getId());
        // The design width of 200 at scale 0.5 gives 100.
        assertEquals(100, timer.getLayoutParams().width);
        // The end is 3600 s ahead, about 3,600,000 ms. The 3,500,000 bound leaves room for the
        // time spent between computing destSeconds and parsing.
        assertTrue(timer.getLastTime() > 3500 * 1000L);

        timer.updateCountDownViewTime();
        String hours = ((TextView) timer.findViewById(R.id.tv_hours)).getText().toString();
        // Both 00 and 01 are accepted, so the check holds however the remaining just-under-an-hour
        // is split into hours.
        assertTrue(hours, hours.equals("00") || hours.equals("01"));
    }
}
