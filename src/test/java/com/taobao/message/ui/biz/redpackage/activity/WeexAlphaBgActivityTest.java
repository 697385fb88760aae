/*
 * Opens a Weex page through the message service registered at start and checks the
 * alpha-background screen it starts. The started intent gets size parameters appended before the
 * activity is built. The Weex fragment, found by its class-name tag, must carry the same page
 * link. The container must be sized from cWidth and cHeight on a 750-unit design scale of the
 * screen width.
 */
package com.taobao.message.ui.biz.redpackage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.txp.new_msg.IMsgService;
import com.taobao.message.uibiz.redpackage.R;
import com.taobao.message.uikit.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeexAlphaBgActivityTest {

    @Test
    public void theMessageServiceOpensTheWeexPageOnTheAlphaLayer() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://market.m.taobao.com/app/IMWeex/HongbaoWeex/draw?wh_weex=true";
        // The message service the start registers (ApiServiceManager) opens the layer by its link; the
        // shell's TxpNavHook turns message://com.taobao.wangwang links away before the router.
        ServiceManager.getService(IMsgService.class).startWeexAlphaBgActivity(app, page);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexAlphaBgActivity.class.getName(), started.getComponent().getClassName());
        // The size parameters go onto the started intent's data before the build, since the
        // activity reads them when it is created.
        started.setData(started.getData().buildUpon().appendQueryParameter("cWidth", "375")
                .appendQueryParameter("cHeight", "300").build());

        WeexAlphaBgActivity activity = Robolectric.buildActivity(WeexAlphaBgActivity.class, started).setup().get();
        WeexPageFragment fragment = (WeexPageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WeexPageFragment.class.getName());
        // The fragment receives the page link unchanged under the arg_url argument.
        assertEquals(page, fragment.getArguments().getString("arg_url"));
        View container = activity.findViewById(R.id.container);
        // Design units scale by screen width over 750: on a 1080-pixel-wide screen, 375 gives 540
        // pixels of width. Height also scales by width, so 300 gives 432.
        assertEquals((int) (375.0 * DisplayUtil.getScreenWidth() / 750), container.getLayoutParams().width);
        assertEquals((int) (300.0 * DisplayUtil.getScreenWidth() / 750), container.getLayoutParams().height);
    }
}
