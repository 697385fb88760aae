/*
 * Logs a test account in before each test and opens GroupChatMemberListActivity in three ways. The
 * first builds the bundle and link the mention flow hands to Nav, checks request code 2004 and the
 * resolved activity, and finds no adapter because the engine holds no groups. The second starts
 * the page through invoke with three members and checks the row order: the owner first, then an
 * initial header followed by its member. The third opens the page in edit mode with the account
 * itself as owner, selects the other member and taps the confirm item twice, expecting an error
 * toast after each tap.
 */
package com.taobao.message.groupchat.compat.groupmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.View;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.message.group.adapter.GroupMemberListAdapter;
import com.taobao.message.group.model.AlphaListDataObject;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.uikit.feature.view.TRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The group member page: the group chat input opens it by link when "@" is typed (GroupAtHelper, the
 * new mention page being the default), and the group pages open it with the members they hold
 * (invoke). The owner comes first, then the members by the initial of their nick.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatMemberListActivityTest {

    /**
     * Waits up to five seconds for the login receiver to be enabled, then logs in, so that the
     * account service has a user id in every test.
     */
    @Before
    public void logIn() throws InterruptedException {
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("dave");
    }

    /**
     * Builds a member from target id, nick and role string; in these tests role "2" is the one
     * listed first (the owner) and "3" marks ordinary members.
     */
    private static GroupMemberVO member(String id, String nick, String role) {
        GroupMemberVO member = new GroupMemberVO();
        member.targetId = id;
        member.nickName = nick;
        member.groupRole = role;
        return member;
    }

    @Test
    public void theMentionLinkOpensThePageForTheGroup() {
        // A plain activity hosts the navigation so that the intent it starts can be read back from
        // its shadow.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // the bundle and link GroupAtHelper hands the router
        Bundle bundle = new Bundle();
        bundle.putString("targetId", "g1");
        bundle.putBoolean("isEditMode", false);
        bundle.putBoolean("isShowAddButton", false);
        bundle.putBoolean("isAtMember", true);
        // Request code 2004 is passed to Nav with the bundle and the link, and is checked on the
        // captured intent below.
        Nav.a(chat).a(bundle).a(2004).b("https://short.example/n/im/group/chat_member_list");
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(2004, started.requestCode);
        assertEquals(GroupChatMemberListActivity.class.getName(),
                chat.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);

        // The page is launched with the exact intent Nav produced, bundle extras included.
        GroupChatMemberListActivity page = Robolectric.buildActivity(GroupChatMemberListActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the message engine here holds no groups (no group server): no members to list
        assertNull(((TRecyclerView) page.findViewById(R.id.group_member_list)).getAdapter());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theOwnerComesFirstAndTheOthersUnderTheirInitials() {
        // A plain host activity again; invoke starts the page from it.
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        GroupVO info = new GroupVO();
        info.targetId = "g1";
        info.groupType = "G";
        List<GroupMemberVO> members = new ArrayList<>();
        members.add(member("u3", "Carol", "3"));
        members.add(member("u2", "bob", "3"));
        members.add(member("u1", "Zed", "2"));
        // With edit mode false, invoke starts the page with a plain startActivity, read back
        // through getNextStartedActivity; the delete test passes true and reads
        // getNextStartedActivityForResult instead.
        GroupChatMemberListActivity.invoke(group, members, false, info);

        GroupChatMemberListActivity page = Robolectric.buildActivity(GroupChatMemberListActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GroupMemberListAdapter rows = (GroupMemberListAdapter) ((TRecyclerView) page.findViewById(R.id.group_member_list)).getAdapter();
        // Five rows: owner Zed (u1, role 2), header B, bob, header C, Carol; bob's lowercase nick
        // is filed under an upper-case B, and the owner gets no Z header.
        assertEquals(5, rows.getItemCount());
        assertEquals("u1", ((GroupMemberListDataObject) rows.getDataAt(0)).getGroupUserInfo().targetId);
        assertEquals("B", ((AlphaListDataObject) rows.getDataAt(1)).getAlphaContent());
        assertEquals("u2", ((GroupMemberListDataObject) rows.getDataAt(2)).getGroupUserInfo().targetId);
        assertEquals("C", ((AlphaListDataObject) rows.getDataAt(3)).getAlphaContent());
        assertEquals("u3", ((GroupMemberListDataObject) rows.getDataAt(4)).getGroupUserInfo().targetId);
        assertEquals("群成员", page.getSupportActionBar().getTitle());
        // The right-hand alphabet index is shown for a list with headers.
        assertTrue(page.findViewById(R.id.group_member_rightAlphaList).isShown());
    }

    @Test
    public void aFailedDeleteCanBeTriedAgain() throws InterruptedException {
        // The logged-in account's own id is used for the owner, so the page treats its viewer as
        // the owner.
        String self = ServiceManager.getService(IAccountService.class).getUserId();
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        GroupVO info = new GroupVO();
        info.targetId = "g1";
        info.groupType = "G";
        List<GroupMemberVO> members = new ArrayList<>();
        members.add(member(self, "Dave", "2"));
        members.add(member("u2", "bob", "3"));
        // Edit mode true opens the page for deleting members.
        GroupChatMemberListActivity.invoke(group, members, true, info);

        GroupChatMemberListActivity page = Robolectric.buildActivity(GroupChatMemberListActivity.class,
                shadowOf(group).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TRecyclerView list = page.findViewById(R.id.group_member_list);
        // the rows are laid out as on a screen, so that one can be tapped
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // the owner is not offered for deletion: the "B" header, then bob
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling after the tap lets the options menu reflect the selection before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the group server is not reachable here: each tap on the confirm item ends in an error toast
        for (int tap = 0; tap < 2; tap++) {
            // Clears the previous toast so each round waits for a toast produced by its own tap.
            ShadowToast.reset();
            // The first menu item's title carries the selected count, 1 for bob.
            MenuItem confirm = shadowOf(page).getOptionsMenu().getItem(0);
            assertEquals("确定(1)", confirm.getTitle().toString());
            ((MenuItemImpl) confirm).invoke();
            // Polls up to about three seconds for the error toast.
            for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Requiring a toast on the second tap as well shows the confirm item still sends a
            // delete after a failed one.
            assertNotNull("tap " + (tap + 1) + " sent no delete", ShadowToast.getLatestToast());
        }
    }
}
