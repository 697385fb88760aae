/*
 * Builds the privacy terms screen without an intent and checks the title shown in its action bar
 * and that the left title button finishes it.
 */
package com.taobao.message.uibiz.chat.associateinput.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.taobao.message.uibiz.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyProtectionActivityTest {

    @Test
    public void showsTheTermsUnderItsTitleBarAndBackCloses() {
        PrivacyProtectionActivity activity = Robolectric.buildActivity(PrivacyProtectionActivity.class).setup().get();
        // The title bar is the support action bar's custom view, so both of its views are looked
        // up there rather than in the content layout.
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
        assertEquals("隐私保护条款", title.getText().toString());
        activity.getSupportActionBar().getCustomView().findViewById(R.id.left_text).performClick();
        assertTrue(activity.isFinishing());
    }
}
