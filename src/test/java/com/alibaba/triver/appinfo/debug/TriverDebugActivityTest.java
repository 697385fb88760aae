/*
 * Checks that the debug screen, when opened for a hot change with a URL carrying _use_proxy=true,
 * stays open in its resource-proxy form.
 */
package com.alibaba.triver.appinfo.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriverDebugActivityTest {

    @Test
    public void aProxyUrlAsksForTheAddressToLoadAppxFrom() {
        // The _use_proxy=true query parameter in the URL selects the proxy form of the screen.
        Intent intent = new Intent().putExtra("type", "hotChange").putExtra("appId", "66666692")
                .putExtra("url", "https://dev.example/appx.tgz?_use_proxy=true");
        TriverDebugActivity screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup().get();

        // The screen does not finish itself for this input. It shows the proxy title and cancel
        // text and makes the IP address row visible for entry.
        assertFalse(screen.isFinishing());
        assertEquals("资源代理", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("清除代理设置", ((TextView) screen.findViewById(R.id.btnCancel)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llIPAddress).getVisibility());
    }
}
