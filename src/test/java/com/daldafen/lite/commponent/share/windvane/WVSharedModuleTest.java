/*
 * Checks the page-level share path. showSharedMenu on the WVSharedModule plugin opens the share
 * panel. The test waits for the panel, taps the copy-link channel, and then checks the clipboard
 * text and the page's success callback. No permission request is answered here, unlike in the
 * service-level share test.
 */
package com.daldafen.lite.commponent.share.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.tao.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WVSharedModuleTest {

    /**
     * The success payload as the page would receive it; it stays null if the success callback
     * never fires.
     */
    private String succeeded;

    @Test
    public void pageOpensTheSharePanelAndHearsSuccessAfterACopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView webView = new WVUCWebView(activity);
        // registered by the commponent_share bundle at start
        WVApiPlugin plugin = WVPluginManager.createPlugin("WVSharedModule", activity, webView);
        WVCallBackContext callback = new WVCallBackContext(webView, "1", "WVSharedModule", "showSharedMenu",
                data -> succeeded = data, data -> { });
        assertTrue(plugin.execute("showSharedMenu",
                "{\"title\":\"t\",\"desc\":\"d\",\"url\":\"https://example.com/a\"}", callback));

        PopupWindow panel = null;
        // Polls up to 200 times at 20 ms, idling the main looper each time, until the popup is
        // showing.
        for (int i = 0; i < 200 && (panel == null || !panel.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            panel = shadowOf(app).getLatestPopupWindow();
        }
        // Fails with a clear message here, rather than throwing a NullPointerException on the next
        // line.
        assertNotNull(panel);
        RecyclerView channels = (RecyclerView) panel.getContentView().findViewById(R.id.share_channels_list);
        RecyclerView.Adapter adapter = channels.getAdapter();
        // Binds every row by hand and clicks the one whose label is the copy-link channel.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(channels, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if ("复制链接".equals(((TextView) holder.itemView.findViewById(R.id.tv_channel_name)).getText().toString())) {
                holder.itemView.performClick();
            }
        }
        // Runs the work posted by the click, the copy and the success callback, before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the desc field, one space, then the url field.
        assertEquals("d https://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // String.valueOf turns a missing payload into the message "null" instead of throwing.
        assertTrue(String.valueOf(succeeded), succeeded != null && succeeded.contains("HY_SUCCESS"));
    }
}
