package com.taobao.message.chat.message.text.textdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text detail page as the chat's text message opens it (a double tap: the page url with the
 * text in the bundle): it shows the text, and a tap on the text closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTextDetailActivityTest {

    @Test
    public void theOpenedPageShowsTheTextAndClosesOnTap() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("key_text_detail_content", "  hello bob  ");
        bundle.putString("key_identifier", "3001");
        bundle.putString("key_biz_type", "im_cc");
        Nav nav = Nav.a(app);
        nav.a(bundle);
        nav.b("https://nav.example/n/im/chat_text_detail.html");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatTextDetailActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        ChatTextDetailActivity activity = Robolectric.buildActivity(ChatTextDetailActivity.class, opened).setup().get();
        TextView text = activity.findViewById(R.id.mp_chat_text_detail_tv);
        assertEquals("hello bob", text.getText().toString());

        text.performClick();
        assertTrue(activity.isFinishing());
    }
}
