/*
 * Tests the address picker. It loads saved addresses from the deliverAddressList gateway call,
 * answered by MtopAnswers, and reports a tapped address as an app-wide broadcast, not as an
 * activity result. The second test opens the search view and cancels it, then checks that the
 * location row is shown again and the search history is hidden. Answers are cleared after each
 * test.
 */
package com.alibaba.triver.ebiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.resources.ebiz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class ChooseAddressActivityTest {

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    @Test
    public void listsTheSavedAddressesAndBroadcastsTheOneTapped() throws Exception {
        MtopAnswers.set("mtop.triver.ebiz.deliverAddressList", "1.0",
                "{\"data\":{\"result\":[{\"id\":\"7\",\"name\":\"张三\",\"mobile\":\"13800000000\",\"address\":\"文一西路969号\"}]}}");
        ChooseAddressActivity screen = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra("showAddress_page", "order")).setup().get();
        ListView list = screen.findViewById(R.id.delivery_address_list);
        // the current-location header comes first
        for (int i = 0; i < 250 && list.getAdapter().getCount() < 2; i++) {
            // The list fills asynchronously, so the loop waits up to about 5 s (250 × 20 ms) for a
            // count of 2: the location header plus the one address returned.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric lays out no list rows by itself, and populateItems creates the child views
        // so that getChildAt can reach them.
        shadowOf(list).populateItems();

        // Index 1 is the first saved address, because index 0 is the header.
        list.getChildAt(1).performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.taobao.triver.api.taobao.chooseAddress.Broadcast", result.getAction());
        // -1 is Activity.RESULT_OK. The showAddress_page value passed in when the screen was
        // started comes back unchanged in the broadcast.
        assertEquals(-1, result.getIntExtra("resultCode", 0));
        assertEquals("order", result.getStringExtra("showAddress_page"));
        assertEquals("文一西路969号", ((DeliverAddrProvider.ArriveAddressInfo) result.getSerializableExtra("address")).address);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancellingTheSearchShowsTheAddressesAgain() {
        // An empty result list leaves only the header in the list.
        MtopAnswers.set("mtop.triver.ebiz.deliverAddressList", "1.0", "{\"data\":{\"result\":[]}}");
        ChooseAddressActivity screen = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        screen.findViewById(R.id.gethome_search_term).performClick();
        screen.findViewById(R.id.gethome_address_search_cencel_button).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.gethome_cur_location).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.history_search_record).getVisibility());
    }
}
