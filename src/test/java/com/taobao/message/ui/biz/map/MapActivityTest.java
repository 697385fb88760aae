/*
 * Checks that the map screen, built from the intent the registered map service makes for a
 * received location, shows that location read-only. The title carries the location label and hides
 * the right-hand text. The map holds the passed latitude, zoom 17 and no scroll gestures. The
 * address text sits inside the map view, and the left title button finishes the screen.
 */
package com.taobao.message.ui.biz.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.service.map.IMapService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.taobao.message.uibiz.map.R;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void aReceivedLocationShowsItsPointAndAddressWithoutSending() {
        // A plain activity is needed only as the context the service builds its view intent from.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // the map service the messaging start registers (the UI initializer's map module)
        Intent intent = GlobalContainer.getInstance().get(IMapService.class).getMapActivityViewIntent(chat, 30.25, 120.15, "West Lake");

        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();

        assertEquals("位置", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.right_text).getVisibility());
        assertEquals(30.25, activity.getMap().a().target.latitude, 1e-9);
        assertEquals(17.0f, activity.getMap().a().zoom, 0f);
        assertFalse(activity.getMap().b().isScrollGesturesEnabled());
        MapView map = activity.findViewById(R.id.map);
        TextView address = map.findViewById(R.id.content);
        assertEquals("West Lake", address.getText().toString());

        // Back is the left title text, so the test clicks it rather than pressing back.
        activity.findViewById(R.id.left_text).performClick();
        assertTrue(activity.isFinishing());
    }
}
