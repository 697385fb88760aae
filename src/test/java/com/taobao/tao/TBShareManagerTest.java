/*
 * Drives ShareBusiness.share against a bizConfig entry that is written into the
 * orange_android_share prefs before OrangeConfig.init. It then inspects the share panel through
 * the latest PopupWindow the shadow application saw. The first test checks the detail template's
 * title and price and the channels the config lists. The second checks that a share whose
 * templateId does not match builds no panel, and that the next share with the template cleared
 * still shows one. The prefs are committed before init each time, because init is where the config
 * is read.
 */
package com.taobao.tao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.contacts.R;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TBShareManagerTest {

    @Test
    public void localBizConfigPicksTheDetailTemplateAndItsChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the remote config of the share group, as the orange client keeps it
        app.getSharedPreferences("orange_android_share", Context.MODE_PRIVATE).edit()
                .putString("bizConfig", "[{\"bizCode\":\"item\",\"templateId\":\"detail\",\"channelList\":[\"copy\",\"qrcode\"]}]")
                .commit();
        // the config bundle sets the orange client up at start point 1, which the launcher screen runs
        OrangeConfig.getInstance().init(app, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.businessId = "item";
        content.title = "标题";
        content.description = "一件好物";
        content.url = "https://example.com/item?id=2";
        // extraParams has to be a map before a key goes in; its price entry is what the detail
        // template shows.
        content.extraParams = new HashMap<>();
        content.extraParams.put("price", "9.90");
        ShareBusiness.share(activity, null, content, null);
        // Idling lets any panel work that share posted to the main thread finish before the popup
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        View view = panel.getContentView();
        // The template container shows because bizCode item maps to templateId detail in the
        // config.
        assertEquals(View.VISIBLE, view.findViewById(R.id.share_template_container).getVisibility());
        // The title slot of the template is expected to hold the description, not the title field.
        assertEquals("一件好物", ((TextView) view.findViewById(R.id.share_detail_title)).getText().toString());
        assertEquals("9.90", ((TextView) view.findViewById(R.id.share_detail_price)).getText().toString());

        RecyclerView channels = (RecyclerView) view.findViewById(R.id.share_channels_list);
        RecyclerView.Adapter adapter = channels.getAdapter();
        List<String> names = new ArrayList<>();
        // Each row is created and bound directly through the adapter instead of being read from
        // laid-out children, and the label of its name view is collected.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(channels, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_channel_name)).getText().toString());
        }
        // Two labels are expected, in the order of channelList: copy, then qrcode.
        assertEquals("[复制链接, 二维码]", names.toString());
    }

    @Test
    public void aShareWithoutPanelDoesNotBlockTheNextShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("orange_android_share", Context.MODE_PRIVATE).edit()
                .putString("bizConfig", "[{\"bizCode\":\"item\",\"templateId\":\"detail\",\"channelList\":[\"copy\",\"qrcode\"]}]")
                .commit();
        OrangeConfig.getInstance().init(app, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.businessId = "item";
        content.title = "标题";
        content.url = "https://example.com/item?id=2";
        // a template other than the configured one: no panel is built
        content.templateId = "live";
        // templateId live differs from the configured detail, so no popup window is created at
        // all.
        ShareBusiness.share(activity, null, content, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getLatestPopupWindow());

        // Clearing templateId on the same content lets the configured template apply. The panel
        // then shows, so the share that built nothing left nothing that blocks this one.
        content.templateId = null;
        ShareBusiness.share(activity, null, content, null);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
    }
}
