package com.taobao.message.chat.component.expression;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.message.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expression store page as the imba expression service opens it (FUNCTION_KEY 0): it asks the
 * gateway for the expression list; the gateway reaches no server here, so the page shows its error
 * view instead of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionListActivityTest {

    @Test
    public void theStoreShowsTheErrorViewWhenTheListCannotBeLoaded() throws Exception {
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
