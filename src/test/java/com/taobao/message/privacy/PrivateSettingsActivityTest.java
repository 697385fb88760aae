/*
 * One Robolectric test of the privacy settings page with no cached data and no server. The switch
 * container stays hidden. Clicking the row after it must start an intent with the blacklist link,
 * and the package manager must resolve that intent to BlackListActivity.
 */
package com.taobao.message.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class PrivateSettingsActivityTest {

    @Test
    public void switchesWaitForTheServerAndTheBlackListRowOpensTheBlackList() {
        PrivateSettingsActivity activity = Robolectric.buildActivity(PrivateSettingsActivity.class).setup().get();
        View container = activity.findViewById(R.id.container);
        // nothing cached yet and no server answer: the switches stay hidden
        assertEquals(View.GONE, container.getVisibility());
        ((ViewGroup) container.getParent()).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://links.example/n/im/blacklist.html", started.getDataString());
        // Resolution goes through the manifest's intent filters, so this checks that the link maps
        // to BlackListActivity.
        assertEquals(BlackListActivity.class.getName(), activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
