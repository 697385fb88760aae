/*
 * Robolectric tests that run a share from the request to the reported result. The first test gets
 * the share service from ServiceManager and calls share. It then answers the storage permission
 * request with allow, waits for the share panel and taps the copy channel with pick, and reads the
 * copied text with clipboard. The three helpers must run in that order: each one idles the main
 * looper and reads state that the step before it left behind. The second test calls ShareBusiness
 * directly with a single WeChat target and checks what it reports when that app is missing.
 */
package com.daldafen.lite.commponent.share.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.component.share.ShareInfo;
import com.daldafen.lite.component.share.ShareListener;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.tao.contacts.R;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    /** The user allows what the screen asks for in the platform's permission dialog; returns what it asked. */
    public static String[] allow(Activity screen) {
        // Runs the queued main-thread work first, so that the permission request posted by share
        // has already started its activity for result.
        shadowOf(Looper.getMainLooper()).idle();
        // If nothing was started for a result this is null, and reading ask.intent throws, so the
        // test fails whenever no permission was asked for.
        IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every asked
        // permission is reported as granted.
        int[] granted = new int[asked.length];
        // Grants the permissions on the application as well, so later permission checks agree with
        // the answer the dialog gives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The reply is matched to the request by its intent. It carries the names and results
        // under the same extras the platform's permission dialog uses.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        return asked;
    }

    /** Waits for the share panel, taps the channel of that name on it; returns the names it shows. */
    public static List<String> pick(String channel) throws InterruptedException {
        PopupWindow panel = null;
        // Polls up to 200 times at 20 ms, about 4 seconds, until a popup is showing. Each pass
        // idles the main looper so the panel's posted UI work can run.
        for (int i = 0; i < 200 && (panel == null || !panel.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        // If the polling ran out with no popup this throws a NullPointerException, which ends the
        // test.
        RecyclerView channels = (RecyclerView) panel.getContentView().findViewById(R.id.share_channels_list);
        RecyclerView.Adapter adapter = channels.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound by hand to a fresh holder, so every row's name can be read
            // whether or not the list has laid that row out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(channels, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_channel_name)).getText().toString());
            // names.get(i) is the name just added, because each pass adds exactly one. Every row
            // with a matching name is clicked, so a duplicate name would be clicked twice.
            if (channel.equals(names.get(i))) {
                holder.itemView.performClick();
            }
        }
        // Lets the work posted by the click, such as the copy and the listener callbacks, run
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    public static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read. If nothing was copied the clip is null
        // and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copyFromThePanelPutsTheLinkOnTheClipboardAndReportsTheShare() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the share service as ApiServiceManager registers it at start
        IShareService service = ServiceManager.getService(IShareService.class);
        // The registry must hand out this package's ShareService, not some other IShareService.
        assertTrue(service instanceof ShareService);

        ShareInfo info = new ShareInfo();
        info.title = "好物";
        info.description = "快来看";
        info.url = " https://example.com/item?id=1 ";
        info.extraParams = new JSONObject();
        final List<String> events = new ArrayList<>();
        final List<Map<String, String>> results = new ArrayList<>();
        service.share(activity, info, new ShareListener() {
            @Override
            public void onShare() {
                events.add("share");
            }

            @Override
            public void onFinished(Map<String, String> finishedInfo) {
                results.add(finishedInfo);
            }
        });

        // the user allows the storage the share asks for; no panel config is reachable, so the panel
        // opens with the local channels (WeChat and QQ are not installed here)
        assertEquals("[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", Arrays.toString(allow(activity)));
        // The whole channel list is compared, so this pins both the order and the number of local
        // channels, five of them.
        assertEquals("[短信, 联系人, 复制链接, 二维码, 扫码]", pick("复制链接").toString());
        assertEquals("快来看 https://example.com/item?id=1", clipboard());
        // onShare must have fired exactly once for the one copy.
        assertEquals("[share]", events.toString());
        // The finished map reports the outcome under "result" and the channel under "target".
        assertEquals("success", results.get(0).get("result"));
        assertEquals("copy", results.get(0).get("target"));
    }

    @Test
    public void aTargetWhoseAppIsMissingEndsWithNoTarget() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent content = new ShareContent();
        content.url = "https://example.com";
        final List<Map<String, String>> results = new ArrayList<>();
        ArrayList<String> targets = new ArrayList<>();
        // The expected input_target further down, ["wxfriend"], is this target value written as a
        // JSON array.
        targets.add(ShareTargetType.Share2Weixin.getValue());
        ShareBusiness.share(activity, targets, content, new ShareBusinessListener() {
            @Override
            public void onShare(ShareContent shareContent, ShareTargetType type) {
            }

            @Override
            public void onFinished(Map<String, String> result) {
                results.add(result);
            }
        });
        // The result is checked straight after share returns, without idling the looper, and
        // exactly one onFinished call is expected.
        assertEquals(1, results.size());
        assertEquals("no target", results.get(0).get("result"));
        assertEquals("[\"wxfriend\"]", results.get(0).get("input_target"));
    }
}
