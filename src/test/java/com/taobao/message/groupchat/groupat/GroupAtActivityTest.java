/*
 * Drives the mention page through routing: a bare host activity hands the router a bundle with two
 * group members, the page started for result is resolved to GroupAtActivity, and the page is then
 * built from that same intent. Carol's row is found by user id and clicked. The page must finish
 * with RESULT_OK and a ForwardingData extra that carries Carol's id and nick. The member helper
 * builds every contact with type 1 and uses the nick as both nick and display name.
 */
package com.taobao.message.groupchat.groupat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The mention page as the group chat input opens it when "@" is typed (GroupAtHelper): the group's
 * members arrive with the link, and the one tapped goes back to the input.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAtActivityTest {

    /**
     * Builds one contact of type 1 whose nick doubles as its display name, so either field the
     * page reads holds the same name.
     */
    private static MessageBoxShareContact member(String id, String nick) {
        MessageBoxShareContact contact = new MessageBoxShareContact();
        contact.setContactType(1);
        contact.setUserId(id);
        contact.setNick(nick);
        contact.setDisplayName(nick);
        return contact;
    }

    @Test
    public void theTappedMemberGoesBackToTheInput() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Bob is first and Carol second, but her position is looked up by id later rather than
        // assumed to be 1.
        List<MessageBoxShareContact> members = new ArrayList<>();
        members.add(member("u2", "Bob"));
        members.add(member("u3", "Carol"));
        // the bundle and link GroupAtHelper hands the router
        Bundle bundle = new Bundle();
        bundle.putInt("controllerType", 1);
        // The cast works because ArrayList is Serializable, so the whole list rides in the bundle
        // under one key.
        bundle.putSerializable("groupMemberList", (Serializable) members);
        Nav.a(chat).a(bundle).a(2004).b("http://m.mall.example/n/im/group/group_at");
        // Robolectric only records the start and never runs the page, so the intent is taken from
        // the host's shadow and the page is built by hand below.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // The asserted request code must match the one passed on the chain above, or the page's
        // result would not be matched to this request.
        assertEquals(2004, started.requestCode);
        assertEquals(GroupAtActivity.class.getName(),
                chat.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);

        GroupAtActivity page = Robolectric.buildActivity(GroupAtActivity.class, started.intent).setup().get();
        // Idling runs the work posted during setup so the list's adapter is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.forwardingListView);
        // Stays -1 if no member row has id u3; the click then targets an invalid position and the
        // result checks fail. Rows that are not MsgCenterForwardingDataObject are skipped.
        int carol = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof MsgCenterForwardingDataObject
                    && "u3".equals(((MsgCenterForwardingDataObject) row).getForwardingData().getUserId())) {
                carol = i;
            }
        }
        list.performItemClick(null, carol, carol);

        // The result is read from the page's shadow because it is never delivered back to the host
        // activity here.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        ForwardingData chosen = result.getParcelableExtra("msg_return_share_profile_card");
        assertEquals("u3", chosen.getUserId());
        assertEquals("Carol", chosen.getNickName());
    }
}
