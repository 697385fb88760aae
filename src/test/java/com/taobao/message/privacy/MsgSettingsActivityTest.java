package com.taobao.message.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class MsgSettingsActivityTest {

    @Test
    public void turningTheRingOffIsSaved() {
        MsgSettingsActivity activity = Robolectric.buildActivity(MsgSettingsActivity.class).setup().get();
        CheckBox ring = activity.findViewById(R.id.settings_app_ring_checkbox);
        assertTrue(ring.isChecked());
        ring.performClick();
        assertFalse(ring.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ringOn", true));
    }
}
