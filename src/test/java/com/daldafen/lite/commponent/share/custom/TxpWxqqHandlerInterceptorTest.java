/*
 * Runs TxpWxqqHandlerInterceptor alone in a handler chain, as if a channel had been tapped on the
 * share panel, and checks what it shows. setUp prepares share content for the detail business on a
 * live activity and resets the list of screenshot businesses in the share config. The wxfriend
 * channel then raises the tao-password popup. The qq channel, for a business on that list without
 * file write permission, shows only a toast.
 */
package com.daldafen.lite.commponent.share.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.share.globalmodel.Component;
import com.taobao.share.globalmodel.ShareLinkageNotification;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.ui.engine.render.SharePanel;
import com.taobao.tao.handler.ShareActionDispatcher;
import com.taobao.tao.handler.inter.HandlerExecutionChain;
import com.taobao.tao.handler.inter.HandlerInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TxpWxqqHandlerInterceptorTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TBShareContent content = new TBShareContent();
        content.businessId = "detail";
        content.description = "好东西";
        content.url = "https://m.example/item?id=1";
        content.popType = TBShareContent.TaoPasswordPopType.NONE;
        TBShareContentContainer.getInstance().prepareContent(new WeakReference<Activity>(page), content);
        // With an empty list, the detail business takes the normal path unless a test changes the
        // list.
        configureScreenShotBusinesses("");
    }

    private void configureScreenShotBusinesses(String list) {
        // The list is written into the config's shared preferences, and OrangeConfig is
        // initialised again so the new value is picked up. commit makes the write finish before
        // init runs.
        app.getSharedPreferences("orange_android_share", Context.MODE_PRIVATE).edit()
                .putString("screenShotBizList", list).commit();
        OrangeConfig.getInstance().init(app, null);
    }

    private void clickOnWeexPanel(String channel) {
        HandlerExecutionChain chain = new HandlerExecutionChain(Collections.<HandlerInterceptor>singletonList(
                new TxpWxqqHandlerInterceptor(new ShareActionDispatcher())));
        // The panel is built with null, and the chain runs with the app as context and 0 as the
        // last argument, so the channel name is the only input that changes between tests.
        chain.runInterceptors(new SharePanel(null), new ShareLinkageNotification(new Component(channel)), app, 0);
        // Idling lets popups and toasts posted to the main thread appear before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weixinIsSharedAsATaoPassword() {
        clickOnWeexPanel("wxfriend");
        PopupWindow alert = shadowOf(app).getLatestPopupWindow();
        // The popup's title shows the content URL prepared in setUp.
        assertEquals("https://m.example/item?id=1",
                ((TextView) alert.getContentView().findViewById(R.id.taopassword_alert_title)).getText().toString());
    }

    @Test
    public void aScreenShotBusinessWithoutWritePermissionOnlyTellsSo() {
        // Listing detail, the business of the prepared content, moves it onto the screenshot path.
        configureScreenShotBusinesses("detail");
        clickOnWeexPanel("qq");
        // No write permission is granted in this test, so saving the picture fails and this toast
        // is shown.
        assertEquals("图片保存失败，没有写文件的权限！", ShadowToast.getTextOfLatestToast());
        // In this case no popup is shown at all.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
