/*
 * Checks FaceDialog's builder: build() leaves the dialog already showing, sets the message text
 * and styles the positive button with the dialog colour resource. A button that was given no text
 * is hidden, and a click on the positive button reaches the caller's callback together with the
 * very dialog it belongs to.
 */
package com.alibaba.security.biometrics.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceDialogTest {

    @Test
    public void buttonsWithoutTextAreHiddenAndClicksReachTheCallerWithTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects the dialogs handed to the positive callback, so the test can count the clicks
        // and check which instance arrived.
        final List<Dialog> clicked = new ArrayList<>();
        FaceDialog faceDialog = new FaceDialog.Builder(activity)
                .setMessage("retry?")
                .setPositiveButton("OK", new FaceDialog.PositiveCallback() {
                    public void onPositiveClick(Dialog dialog) {
                        clicked.add(dialog);
                    }
                })
                .setCancelable(false, false)
                .build();

        // The built dialog is read through the FaceDialog's dialog field. It is asserted to be
        // showing with no show() call in the test.
        Dialog dialog = faceDialog.dialog;
        assertTrue(dialog.isShowing());
        TextView content = (TextView) dialog.findViewById(R.id.abfl_dialog_content_text);
        Button positive = (Button) dialog.findViewById(R.id.abfl_dialog_positive_btn);
        Button negative = (Button) dialog.findViewById(R.id.abfl_dialog_negative_btn);
        assertEquals("retry?", content.getText().toString());
        assertEquals(activity.getColor(R.color.rpsdk_ab_face_dialog_positive), positive.getCurrentTextColor());
        // No negative button text or callback was set, so that button is GONE rather than shown
        // empty.
        assertEquals(View.GONE, negative.getVisibility());

        positive.performClick();
        assertEquals(1, clicked.size());
        // assertSame checks that the callback got the same Dialog object, not just an equal one.
        assertSame(dialog, clicked.get(0));
    }
}
