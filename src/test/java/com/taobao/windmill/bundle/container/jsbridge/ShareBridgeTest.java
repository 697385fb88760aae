package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.tao.contacts.R;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * "share" as the app's start registers it (AliWML): a launched mini app's doShare opens the app's
 * share panel once the user allows storage, and the page is answered when the share ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    @Test
    public void sharesTheLaunchedAppsPage() throws Exception {
        Login.loginWithAccount("tester");
        WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000001\",\"appName\":\"Shop\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/sale\",\"pageUrl\":\"https://shop.example/pages/sale.html\"}]}");

        assertNull(MiniAppHost.call(container.getRuntimeInstance(), "share", "doShare",
                "{\"title\":\"Sale\",\"desc\":\"50% off\",\"path\":\"pages/sale\"}"));
        String callbackId = MiniAppHost.lastCallbackId();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult ask = shadowOf(container).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(container).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));

        PopupWindow panel = null;
        for (int i = 0; i < 200 && (panel == null || !panel.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        RecyclerView channels = (RecyclerView) panel.getContentView().findViewById(R.id.share_channels_list);
        RecyclerView.Adapter adapter = channels.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(channels, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if ("复制链接".equals(((TextView) holder.itemView.findViewById(R.id.tv_channel_name)).getText().toString())) {
                holder.itemView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(copied, true, copied.startsWith("50% off ") && copied.contains("_wml_path=pages%2Fsale"));
        assertEquals("SUCCESS", MiniAppHost.result(container.getRuntimeInstance(), callbackId).get("status"));
    }
}
