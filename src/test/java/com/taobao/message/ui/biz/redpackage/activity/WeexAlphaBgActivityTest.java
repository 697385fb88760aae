package com.taobao.message.ui.biz.redpackage.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.android.nav.Nav;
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
    public void theAlphaLayerUrlOpensTheWeexPageSizedFromItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://market.m.taobao.com/app/IMWeex/HongbaoWeex/draw?wh_weex=true";
        String url = "message://com.taobao.wangwang/showAlphaBgLayer?cWidth=375&cHeight=300&url="
                + android.net.Uri.encode(page);
        // The shell's TxpNavHook stops message://com.taobao.wangwang links before they start; the
        // link's intent is the one the manifest entry takes.
        Intent started = Nav.from(app).intentForUri(url);
        assertEquals(WeexAlphaBgActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        WeexAlphaBgActivity activity = Robolectric.buildActivity(WeexAlphaBgActivity.class, started).setup().get();
        WeexPageFragment fragment = (WeexPageFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WeexPageFragment.class.getName());
        assertEquals(page, fragment.getArguments().getString("arg_url"));
        View container = activity.findViewById(R.id.container);
        assertEquals((int) (375.0 * DisplayUtil.getScreenWidth() / 750), container.getLayoutParams().width);
        assertEquals((int) (300.0 * DisplayUtil.getScreenWidth() / 750), container.getLayoutParams().height);
    }
}
