/*
 * Opens the debug screen for a hot change of a package URL. The test checks the title, the text
 * about the default 30-minute lifetime and that the IP address row stays hidden for this type.
 */
package com.alibaba.triver.tools.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    public void hotChangeOfAppxAsksForTheVersionsOfThePackageUrl() {
        Intent intent = new Intent().putExtra("type", "hotChange").putExtra("appId", "66666692")
                .putExtra("url", "https://dev.example/appx.tgz");
        // setup runs create through resume, so the views are filled in by the time they are read.
        TriverDebugActivity screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("资源包热替换", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        // no stored cache settings: a replaced package serves for the default 30 minutes
        assertTrue(((TextView) screen.findViewById(R.id.tvContent)).getText().toString().contains("生效时间为30分钟"));
        // The IP address row stays hidden when the type is hotChange.
        assertEquals(View.GONE, screen.findViewById(R.id.llIPAddress).getVisibility());
    }
}
