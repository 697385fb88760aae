/*
 * Builds a CoAlertDialog that cannot be cancelled and has only a positive button, then shows it.
 * It checks the title and message texts, that the negative button and divider are gone, and that
 * clicking the positive button reaches its listener.
 */
package com.taobao.qui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.taobao.qui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CoAlertDialogTest {

    @Test
    public void notCancelableDialogShowsTextsAndPositiveButtonCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the click.
        final boolean[] clicked = new boolean[1];
        CoAlertDialog dialog = new CoAlertDialog.Builder(activity)
                .setTitle("升级")
                .setMessage2("正在更新...")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked[0] = true;
                    }
                })
                .setCancelable(false)
                .create();
        // The views are looked up by id only after show.
        dialog.show();

        // setCancelable(false) must be carried through to the shown dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("升级", ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("正在更新...", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // positive alone: no negative button, no divider
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_negativebutton).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_divider).getVisibility());

        dialog.findViewById(R.id.alert_positivebutton).performClick();
        // Idling the main looper runs any click work that was posted before the flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);
    }
}
