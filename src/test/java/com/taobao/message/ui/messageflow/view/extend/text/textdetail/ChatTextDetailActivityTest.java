package com.taobao.message.ui.messageflow.view.extend.text.textdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.SpannableString;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.message.uikit.text.style.LongClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import message.taobao.com.message_ui.R;

@RunWith(RobolectricTestRunner.class)
public class ChatTextDetailActivityTest {

    @Test
    public void theDoubleClickedTextOpensFullScreenWithItsPhoneNumberAsALink() {
        Application app = RuntimeEnvironment.getApplication();
        // what the chat start registers for the account's channel: its expression service
        DelayInitContainer.getInstance().register(IExpressionService.class, "1001", "im_cc",
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IExpressionService.class},
                        (proxy, method, args) -> method.getName().equals("getExpressionString")
                                ? new SpannableString((String) args[1])
                                : method.getName().equals("convertExpression") ? args[0] : null));

        Bundle bundle = new Bundle();
        bundle.putString("key_text_detail_content", " call 13800138000 ");
        bundle.putString("key_identifier", "1001");
        bundle.putString("key_biz_type", "im_cc");
        assertTrue(Nav.a(app).b(bundle).b("https://tb.cn/n/im/chat_text_detail.html"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatTextDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        ChatTextDetailActivity activity = Robolectric.buildActivity(ChatTextDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.mp_chat_text_detail_tv);
        assertEquals("call 13800138000", text.getText().toString());
        LongClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), LongClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(5, links[0].getStart());

        text.performClick();
        assertTrue(activity.isFinishing());
    }
}
