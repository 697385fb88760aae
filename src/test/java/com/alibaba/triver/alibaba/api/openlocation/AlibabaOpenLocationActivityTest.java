package com.alibaba.triver.alibaba.api.openlocation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.triver.alibaba.api.R;
import com.amap.api.maps.TextureMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlibabaOpenLocationActivityTest {

    @Test
    public void showsTheMapCentredOnTheTargetTheBridgePasses() {
        // the extras AlibabaOpenLocationBridgeExtension.openLocation puts on its intent
        Intent intent = new Intent().putExtra("latitude", "30.25").putExtra("longitude", "120.15")
                .putExtra("scale", "16").putExtra("name", "West Lake").putExtra("address", "Hangzhou");
        AlibabaOpenLocationActivity screen = Robolectric.buildActivity(AlibabaOpenLocationActivity.class, intent).setup().get();

        ViewGroup container = screen.findViewById(R.id.open_location_map_layout);
        TextureMapView map = (TextureMapView) container.getChildAt(0);
        assertEquals(30.25, map.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map.getMap().getCameraPosition().zoom, 0f);
        assertEquals("位置", screen.getSupportActionBar().getTitle());
    }
}
