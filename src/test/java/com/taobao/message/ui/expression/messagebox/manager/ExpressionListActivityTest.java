package com.taobao.message.ui.expression.messagebox.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import message.taobao.com.message_expression.R;

/**
 * The expression store page as ImbaExpressionService.getStoreActivityIntent opens it (FUNCTION_KEY
 * 0): it asks the gateway for the package list, which reaches no server here, so the page shows
 * its error view.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionListActivityTest {

    @Test
    public void theStoreShowsTheErrorViewWhenThePackageListCannotBeLoaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressionListActivity.class);
        intent.putExtra("FUNCTION_KEY", 0);
        ExpressionListActivity activity = Robolectric.buildActivity(ExpressionListActivity.class, intent).setup().get();
        View errorLayout = activity.findViewById(R.id.error_layout);
        for (int i = 0; i < 300 && errorLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, errorLayout.getVisibility());
    }
}
