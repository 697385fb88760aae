/*
 * Shares to a registered launcher app through TBTaoPasswordShareHandler when the password service
 * cannot be reached, then checks the fallback dialog and its go button. The package manager is
 * taught a launcher activity first. The content is then prepared in TBShareContentContainer
 * against the page, and only after that is share called. Clicking go copies the link, starts the
 * target app and dismisses the popup.
 */
package com.taobao.tao.handler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.ut.share.business.ShareTargetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class TBTaoPasswordShareHandlerTest {

    @Test
    public void weixinWithoutThePasswordServiceOffersTheLinkAndOpensWeixinToPasteIt() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registers the target activity with a MAIN/LAUNCHER filter so a launch intent for its
        // package resolves under Robolectric.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weixin);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weixin, filter);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TBShareContent content = new TBShareContent();
        content.businessId = "detail";
        content.description = "好东西";
        content.url = "https://m.example/item?id=1";
        content.popType = TBShareContent.TaoPasswordPopType.NONE;
        // The container gets the page through a WeakReference, so it does not keep the activity
        // reachable on its own.
        TBShareContentContainer.getInstance().prepareContent(new WeakReference<Activity>(page), content);

        new TBTaoPasswordShareHandler().share(ShareTargetType.Share2Weixin.getValue(), null);
        // the password service is out of reach: the local password (the link) is offered
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup window recorded by the application shadow is taken as the alert.
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        assertEquals("https://m.example/item?id=1",
                ((TextView) alert.getContentView().findViewById(R.id.taopassword_alert_title)).getText().toString());

        alert.getContentView().findViewById(R.id.share_taopassword_go).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds the same link shown as the alert title, ready to paste.
        assertEquals("https://m.example/item?id=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // getNextStartedActivity returns the intent started by the click, and its component
        // belongs to the registered package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(alert.isShowing());
    }
}
