package com.taobao.message.groupchat.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.R;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import mtopsdk.mtop.intf.MtopAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The star under a picture of a group chat, as the group chat's extension set joins the like feature:
 * a tap shows the like on the row at once and asks the feature to send it; the feature first asks the
 * group whether the account is a member (it is: it chats in the group), then sends the like to the
 * gateway; on the gateway's answer the message is liked with its count one up, and its row shows so.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeClickFeatureTest {

    @Test
    public void aStarTapInTheGroupSendsTheLike() throws Exception {
        String userId = DataSdkTestSupport.login("dave");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=G&targetType=3&cvsType=2&datasourceType=im_cc&bizType=0&targetId=g1")));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 300 && !activity.getIntent().hasExtra("conversation_code"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String ccode = activity.getIntent().getStringExtra("conversation_code");
        assertNotNull(ccode);

        // a picture of the group whose ext asks for the like row, liked three times
        Map<String, Object> body = new HashMap<>();
        body.put("url", "/sdcard/noon.jpg");
        body.put("width", 400);
        body.put("height", 200);
        Map<String, Object> ext = new HashMap<>();
        ext.put("needShowStarComm", true);
        ext.put("needShowStar", true);
        ext.put("needShowStarCommNum", true);
        ext.put("likeTotal", 3);
        final List<Message> sent = new ArrayList<>();
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc").getMessageService().sendMessages(
                Collections.singletonList(new SendMessageModel(ccode, 102, body, "[picture]", ext, null,
                        Collections.singletonList(Target.obtain("3", "g1")))), null, new DataCallback<List<Message>>() {
                    public void onData(List<Message> data) { sent.addAll(data); }
                    public void onComplete() { }
                    public void onError(String code, String msg, Object extra) { }
                });
        View star = null;
        for (int i = 0; i < 1000 && star == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            star = find(activity.getWindow().getDecorView(), R.id.vg_star_layout);
        }
        assertNotNull(star);
        TextView count = star.findViewById(R.id.tv_star_num);
        assertEquals("3", count.getText().toString());

        // the star takes a tap after its guard time and shows the like at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MtopAnswers.set("mtop.taobao.wireless.amp2.im.message.like", "1.0", "{\"data\":{}}");
        try {
            star.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((ImageView) star.findViewById(R.id.iv_star)).getDrawable() instanceof AnimationDrawable);

            // the account is a member, the gateway takes the like: the message is liked, its count one up
            Message message = sent.get(0);
            for (int i = 0; i < 1000 && !message.getExt().containsKey("likeStatus"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Boolean.TRUE, message.getExt().get("likeStatus"));
            assertEquals(4, message.getExt().get("likeTotal"));
        } finally {
            MtopAnswers.set("mtop.taobao.wireless.amp2.im.message.like", "1.0", null);
        }
        // and the row, drawn again from it, shows the star liked with the new count
        TextView shownCount = null;
        for (int i = 0; i < 1000 && (shownCount == null || !"4".equals(shownCount.getText().toString())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shownCount = (TextView) find(activity.getWindow().getDecorView(), R.id.tv_star_num);
        }
        assertEquals("4", shownCount.getText().toString());
        ImageView image = (ImageView) find(activity.getWindow().getDecorView(), R.id.iv_star);
        assertEquals(R.drawable.chat_anima_liked_06, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
