package com.daldafen.lite.module.container.business.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.daldafen.lite.module.container.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeexContainerActivityTest {

    @Test
    public void weexPageIsRenderedWithoutTitleAndBackCloses() {
        String url = "https://page.example/order?wh_weex=true&hideTxpTitle=true";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexContainerActivity.class).putExtra("url", url);
        WeexContainerActivity activity = Robolectric.buildActivity(WeexContainerActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.weex_title).getVisibility());
        WeexPageFragment page = (WeexPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertEquals(url, page.getWXSDKInstance().getBundleUrl());

        activity.findViewById(R.id.weex_navigation_bar_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
