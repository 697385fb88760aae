/*
 * Opens the message center category list screen under Robolectric after putting conversations into
 * the account's data store. It then reads back which peers the list rows show. Each list case logs
 * in a fresh account and pushes conversations through the IConversationReceived receiver that
 * GlobalContainer holds for that user and im_cc. It waits for the save callback, then builds the
 * activity and polls its views. Two cases first write a page config into the orange_ preferences
 * for the screen: one has no layers, and one has a list layer without components. Both expect the
 * same list, and both remove the entry afterwards. The last case stores a group and the account's
 * owner membership, opens the screen for that group, and follows the admin entry's navigation
 * link.
 */
package com.taobao.message.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.DataSdkTestSupport.Waiter;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupMemberReceived;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupReceived;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.feature.view.TRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The message center's category list screen after a login from the app's start: its page config asks
 * for layer.message.category.list, which the messaging start registers; the layer shows the account's
 * conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterCategoryListActivityTest {

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * given type. Returns null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a single-chat conversation with a peer of account type 3. It has one unread message
     * whose summary text names the peer, and both modify time and message time are set to time.
     * The first case passes 100 and 200, so its two conversations carry distinct times.
     */
    private static Conversation conversation(String code, String peer, long time) {
        Conversation conversation = new Conversation();
        conversation.setConvCode(new ConversationCode(code));
        conversation.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("3", peer), 1, 0, "U"));
        conversation.setModifyTime(time);
        MessageSummary summary = new MessageSummary();
        summary.setContent("hi from " + peer);
        summary.setMessageTime(time);
        conversation.getConvContent().setMsgSummary(summary);
        conversation.getConvContent().setUnReadNumber(1);
        return conversation;
    }

    /** Polls the activity's conversation list until it shows at least expected peers (or 1000 tries pass). */
    private static Set<Object> shownPeers(Activity activity, int expected) throws InterruptedException {
        Set<Object> peers = new HashSet<>();
        // The loop ends as soon as expected distinct peers are seen. Because peers is a set, a row
        // read again on a later pass is counted once. With up to 1000 passes of a 10 ms sleep, the
        // wait lasts at least ten seconds before it gives up.
        for (int i = 0; i < 1000 && peers.size() < expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            CategoryListWidget widget = find(activity.getWindow().getDecorView(), CategoryListWidget.class);
            // On early passes the widget or its recycler may not exist yet. A null list skips row
            // reading for that pass instead of failing.
            TRecyclerView list = widget == null ? null : widget.getConversationRecycleView();
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                // Rows carry their view object as a tag under msgcenter_router_content. Only
                // ConversationViewObject tags count, and the peer id comes from the ext.targetId
                // entry of their data map.
                Object row = list.getChildAt(j).getTag(message.taobao.com.message_ui.R.id.msgcenter_router_content);
                if (row instanceof ConversationViewObject) {
                    peers.add(((ConversationViewObject) row).data.get("ext.targetId"));
                }
            }
        }
        return peers;
    }

    @Test
    public void theListShowsTheAccountsConversations() throws Exception {
        String user = DataSdkTestSupport.login("listcat");
        Waiter<Boolean> saved = new Waiter<>();
        // The conversations go straight into the store through the receiver interface. The Waiter
        // passed as callback is awaited before the screen is built, so the list reads after the
        // save.
        GlobalContainer.getInstance().get(IConversationReceived.class, user, "im_cc")
                .onPushReceive(Arrays.asList(conversation("cc_gus", "gus", 100), conversation("cc_hal", "hal", 200)), null, saved);
        saved.await();

        MsgCenterCategoryListActivity activity = Robolectric.buildActivity(MsgCenterCategoryListActivity.class).setup().get();
        // Asking for two peers keeps the poll from stopping at the first row. Set equality then
        // also rules out any extra peer.
        Set<Object> peers = shownPeers(activity, 2);
        assertEquals(new HashSet<Object>(Arrays.asList("gus", "hal")), peers);

    }

    @Test
    public void aRemoteConfigWithoutLayersStillShowsTheAccountsConversations() throws Exception {
        String user = DataSdkTestSupport.login("nolayers");
        // the server's page config for the screen names its page but gives no layers
        SharedPreferences config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("orange_" + MsgCenterCategoryListActivity.ORANGE_CONFIG_MSGBOX_UI, 0);
        // The preferences file is orange_ plus the screen's config name, and the JSON goes under
        // the content key. commit writes synchronously, so the value is stored before the activity
        // is built.
        config.edit().putString("content", "{\"pageTag\":\"biz_mpm_home\",\"pageVersion\":\"1.0.0\"}").commit();
        try {
            Waiter<Boolean> saved = new Waiter<>();
            GlobalContainer.getInstance().get(IConversationReceived.class, user, "im_cc")
                    .onPushReceive(Arrays.asList(conversation("cc_ivy", "ivy", 300)), null, saved);
            saved.await();

            // The conversation is pushed before the activity is built, as in the first case. With
            // a config that lists no layers, the screen is still expected to show it.
            MsgCenterCategoryListActivity activity = Robolectric.buildActivity(MsgCenterCategoryListActivity.class).setup().get();
            Set<Object> peers = shownPeers(activity, 1);
            assertEquals(new HashSet<Object>(Arrays.asList("ivy")), peers);
        } finally {
            // the next case of this class reads the same orange config
            config.edit().remove("content").commit();
        }
    }

    @Test
    public void aRemoteConfigWhoseListLayerHasNoComponentsStillShowsTheAccountsConversations() throws Exception {
        String user = DataSdkTestSupport.login("nocomps");
        // the server's page config names the list layer but gives it no component data
        SharedPreferences config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("orange_" + MsgCenterCategoryListActivity.ORANGE_CONFIG_MSGBOX_UI, 0);
        config.edit().putString("content", "{\"pageTag\":\"biz_mpm_home\",\"pageVersion\":\"1.0.0\",\"layers\":[{\"name\":\"layer.message.category.list\",\"zIndex\":\"1\"}]}").commit();
        // the config client reads this run's application, as the app's start sets it
        OrangeConfig.getInstance().init(RuntimeEnvironment.getApplication(), null);
        try {
            Waiter<Boolean> saved = new Waiter<>();
            GlobalContainer.getInstance().get(IConversationReceived.class, user, "im_cc")
                    .onPushReceive(Arrays.asList(conversation("cc_jon", "jon", 400)), null, saved);
            saved.await();

            // The list layer here carries only a name and a zIndex. The case expects the screen to
            // still list the pushed conversation.
            MsgCenterCategoryListActivity activity = Robolectric.buildActivity(MsgCenterCategoryListActivity.class).setup().get();
            Set<Object> peers = shownPeers(activity, 1);
            assertEquals(new HashSet<Object>(Arrays.asList("jon")), peers);
        } finally {
            // This runs even when an assertion fails, so a later case never starts with this
            // layered config in place.
            config.edit().remove("content").commit();
        }
    }

    @Test
    public void theAdminEntryOfAGroupCategoryLinksToTheGroup() throws Exception {
        String user = DataSdkTestSupport.login("admin");
        Group group = new Group();
        group.setTargetId("g7");
        group.setBizType("11001");
        Waiter<Boolean> groupSaved = new Waiter<>();
        // Group g7 with bizType 11001 is stored and awaited before its membership is pushed.
        GlobalContainer.getInstance().get(IGroupReceived.class, user, "im_cc").onGroupPushReceive(Collections.singletonList(group), null, groupSaved);
        groupSaved.await();
        // the account is the group's owner (role 2)
        GroupMember owner = new GroupMember();
        // The member's group is addressed as type G, id g7, matching the stored group. The
        // member's own id is the logged-in account.
        owner.setGroup(Target.obtain("G", "g7"));
        owner.setTargetId(user);
        owner.setAccountType("3");
        owner.setGroupRole("2");
        Waiter<Boolean> memberSaved = new Waiter<>();
        GlobalContainer.getInstance().get(IGroupMemberReceived.class, user, "im_cc").onGroupMemberPushReceive(Collections.singletonList(owner), null, memberSaved);
        // This waiter is not awaited. The loop polls up to 500 times, about five seconds, for any
        // callback data and carries on even if none arrived.
        for (int i = 0; i < 500 && memberSaved.data.isEmpty(); i++) {
            Thread.sleep(10);
        }

        // The extras open the screen for group g7, with G as both entity and target type and im_cc
        // as the data source, instead of the account's plain list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgCenterCategoryListActivity.class)
                .putExtra("targetId", "g7").putExtra("targetType", "G").putExtra("entityType", "G").putExtra("datasourceType", "im_cc");
        MsgCenterCategoryListActivity activity = Robolectric.buildActivity(MsgCenterCategoryListActivity.class, intent).setup().get();
        // The admin entry is found by its visible text, the enter_admin string, searched across
        // the whole window on each poll.
        String title = activity.getString(message.taobao.com.biz_tb_logic.R.string.enter_admin);
        ArrayList<View> entry = new ArrayList<>();
        for (int i = 0; i < 1000 && entry.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().findViewsWithText(entry, title, View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse("no admin entry", entry.isEmpty());
        // the link the header navigates to when the entry is tapped
        final Uri[] link = new Uri[1];
        // The preprocessor records the URI of the intent that the click navigates with. It is
        // unregistered in finally, so later code does not see it.
        Nav.NavPreprocessor seen = navIntent -> {
            link[0] = navIntent.getData();
            return true;
        };
        Nav.registerPreprocessor(seen);
        try {
            entry.get(0).performClick();
        } finally {
            Nav.unregisterPreprocessor(seen);
        }
        // The link must carry the group's id and type as the targetId and targetType query
        // parameters.
        assertEquals("g7", link[0].getQueryParameter("targetId"));
        assertEquals("G", link[0].getQueryParameter("targetType"));
    }
}
