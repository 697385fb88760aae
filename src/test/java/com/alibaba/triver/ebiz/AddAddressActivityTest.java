/*
 * Drives the add-address screen from start to finish. The location row opens the place search, the
 * search result fills in the place, and the typed contact fields are submitted through the
 * addDeliverAddress gateway call, which MtopAnswers answers by API name and version. The first
 * test follows the saved address back to the caller as the screen's result. The second destroys
 * the screen while the call is still pending. tearDown clears the registered answers so none leaks
 * into the next test.
 */
package com.alibaba.triver.ebiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.resources.ebiz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    @Test
    public void savesTheAddressWithThePickedPlaceAndReturnsItWithItsNewId() throws Exception {
        // The gateway reply carries only the new id, so the rest of the returned address has to
        // come from what the screen collected.
        MtopAnswers.set("mtop.triver.ebiz.addDeliverAddress", "1.0", "{\"data\":{\"addressId\":\"A100\"}}");
        AddAddressActivity screen = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        // the place comes from the place search the screen opens
        screen.findViewById(R.id.home_add_address_select_loc).performClick();
        // The search is started for a result, and receiveResult needs that same intent to deliver
        // the picked place back to the screen as its result.
        Intent search = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        DeliverAddrProvider.ArriveAddressInfo place = new DeliverAddrProvider.ArriveAddressInfo();
        place.name = "西溪园区";
        place.city = "杭州";
        place.lon = "120.02";
        place.lat = "30.28";
        // The place travels as a Serializable extra under deliverSearch, and its name is what
        // later appears as the saved address.
        shadow.receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("deliverSearch", place));

        ((EditText) screen.findViewById(R.id.home_add_address_contact_person_edit)).setText("张三");
        ((EditText) screen.findViewById(R.id.home_add_address_phone_edit)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.home_add_address_detail_bc_edit)).setText("5号楼");
        screen.findViewById(R.id.home_address_book_add_newaddr_btn).performClick();
        // The save completes asynchronously, so the test polls for up to 250 rounds of 20 ms,
        // about 5 s, and idles the main looper each round so posted callbacks run, until the
        // screen finishes.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        DeliverAddrProvider.ArriveAddressInfo saved =
                (DeliverAddrProvider.ArriveAddressInfo) shadow.getResultIntent().getSerializableExtra("deliverAddress");
        // addressid comes from the gateway reply, while address and tel come from the picked place
        // and the typed phone number.
        assertEquals("A100", saved.addressid);
        assertEquals("西溪园区", saved.address);
        assertEquals("13800000000", saved.tel);
    }

    @Test
    public void leavingWhileTheAddressIsSavedDoesNotCrash() throws Exception {
        MtopAnswers.set("mtop.triver.ebiz.addDeliverAddress", "1.0", "{\"data\":{\"addressId\":\"A100\"}}");
        // The controller is kept so the screen can be taken through pause, stop and destroy by
        // hand.
        ActivityController<AddAddressActivity> controller = Robolectric.buildActivity(AddAddressActivity.class).setup();
        AddAddressActivity screen = controller.get();
        screen.findViewById(R.id.home_add_address_select_loc).performClick();
        DeliverAddrProvider.ArriveAddressInfo place = new DeliverAddrProvider.ArriveAddressInfo();
        place.name = "西溪园区";
        place.lon = "120.02";
        place.lat = "30.28";
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("deliverSearch", place));
        ((EditText) screen.findViewById(R.id.home_add_address_contact_person_edit)).setText("张三");
        ((EditText) screen.findViewById(R.id.home_add_address_phone_edit)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.home_add_address_detail_bc_edit)).setText("5号楼");
        screen.findViewById(R.id.home_address_book_add_newaddr_btn).performClick();
        // The screen is torn down right after the save click, before the looper is idled, so the
        // reply can only arrive after destroy.
        controller.pause().stop().destroy();

        // A fixed 50 rounds of 20 ms, about 1 s, with looper idles gives a late reply time to be
        // delivered, and anything thrown while it is handled would fail the test.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Proves the request was really sent, so the teardown really overlapped a pending call.
        assertTrue(MtopAnswers.asked("mtop.triver.ebiz.addDeliverAddress"));
    }
}
