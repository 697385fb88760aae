package com.alibaba.aliweex.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeexPageFragmentTest {

    @Test
    public void scriptPageReportsItsFailureToListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        WeexPageFragment fragment = (WeexPageFragment) WeexPageFragment.newInstanceWithUrl(activity,
                WeexPageFragment.class, "https://page.example/a.js", "https://page.example/a.js", android.R.id.content);
        fragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                heard.add("view");
            }

            @Override
            public void a(WXSDKInstance instance, boolean success, String errCode, String errMsg) {
                heard.add("done:" + success);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fragment.getWXSDKInstance());
        assertEquals("https://page.example/a.js", fragment.getWXSDKInstance().getBundleUrl());
        // no JS engine runs the page's script here
        assertEquals("[done:false]", heard.toString());
    }
}
