package com.taobao.message.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.privacy.fragment.BlockListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import message.taobao.com.biz_tb_logic.R;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @Test
    public void theBlackListUrlShowsTheListAndAFailedFetchDropsTheMask() throws Exception {
        // the account's relations as the messaging start of a login joins them
        DataSdkTestSupport.login("lily");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://links.example/n/im/blacklist.html"));
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BlockListFragment);
        // the gateway reaches no server: the fetch fails and the loading mask goes
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.blockProgressLayout).getVisibility());
    }
}
