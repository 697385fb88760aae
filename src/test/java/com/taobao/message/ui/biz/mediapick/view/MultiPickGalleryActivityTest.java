/*
 * Drives a routed chat, opened after a login, to the album entry of its extend panel, and checks
 * that the tap starts the gallery picker for a result with request code 101. The test then builds
 * the picker from that same intent. It checks that the picker opens on the all-pictures bucket
 * with an empty grid and that its back button finishes it. Each wait polls: sleep 10 ms, run the
 * main looper's pending work, look again, up to a fixed bound, because the chat's views appear
 * asynchronously.
 */
package com.taobao.message.ui.biz.mediapick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.chat.page.chat.ChatFeatureSetTest;
import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import com.taobao.message.uibiz.mediapick.R;

@RunWith(RobolectricTestRunner.class)
public class MultiPickGalleryActivityTest {

    @Test
    public void theChatsAlbumToolOpensThePickerOnAllPicturesAndBackClosesIt() throws Exception {
        // The chat link is routed only after an account is logged in, so the chat has a user to
        // open under.
        DataSdkTestSupport.login("dave");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=erin")));
        // The hook starts the chat through the application, so its intent is read from the
        // application's started activities and built into a real activity.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // the input's plus tool opens the extend panel (the bar counts a tap after its guard time)
        View plus = null;
        // Up to 500 rounds of 10 ms sleeps, about 5 seconds, with the looper idled each round so
        // posted work can add the tool.
        for (int i = 0; i < 500 && plus == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            plus = ChatFeatureSetTest.findTool(chat.getWindow().getDecorView(), "plus");
        }
        assertNotNull(plus);
        // Advancing the looper clock by a second puts the click past that guard time; an earlier
        // click would not count as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plus.performClick();
        View album = null;
        for (int i = 0; i < 300 && album == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            album = ChatFeatureSetTest.findText(chat.getWindow().getDecorView(), "相册");
        }
        assertNotNull(album);
        // The found label is nested inside a grid item, so the loop climbs until the parent is the
        // AdapterView, giving the item view whose position the grid knows.
        while (!(album.getParent() instanceof AdapterView)) {
            album = (View) album.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) album.getParent();
        int position = grid.getPositionForView(album);
        // The click goes through the grid's item-click path with the item's own position and id,
        // as a tap on that cell would.
        grid.performItemClick(album, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();

        // the chat's image feature asks the picker the messaging start registered
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(101, started.requestCode);
        assertEquals(MultiPickGalleryActivity.class.getName(), started.intent.getComponent().getClassName());

        MultiPickGalleryActivity activity = Robolectric.buildActivity(MultiPickGalleryActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker shows the all-pictures bucket by name, and its grid has no items.
        assertEquals(PhotoChooseHelper.ALL_PIC_BUCKET_NAME, ((TextView) activity.findViewById(R.id.pic_dir)).getText().toString());
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridGallery)).getCount());

        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
