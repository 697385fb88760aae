/*
 * Opens a friend's chat through the nav hook and waits, first for the activity's intent to carry
 * targetId, then for the common layer's header interface. It then adds a remark relation for that
 * target through the im_cc relation service, and the remark must appear as visible text. A second
 * remark for another target must not appear, and the first must stay.
 */
package com.taobao.message.chatbiz.feature.cc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.chat.page.chat.ChatFeatureSetTest;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A friend's chat (biz type 10001) takes the page config's extension.message.chat.CCSet, whose
 * relation title feature names the chat after the remark the account gives the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationTitleFeatureTest {

    @Test
    public void aRemarkAddedForTheChatTargetBecomesTheTitle() throws Exception {
        String userId = DataSdkTestSupport.login("dave");
        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=10001&targetId=erin")));
        // The hook starts the chat screen as an intent; the activity is built from that recorded
        // intent.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits up to about 3 s for targetId to appear on the intent, and the relation is later
        // keyed by this value.
        for (int i = 0; i < 300 && !activity.getIntent().hasExtra("targetId"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String targetId = activity.getIntent().getStringExtra("targetId");
        assertNotNull(targetId);
        // the page's common layer, whose header the title goes to, is drawn
        final HeaderContract.Interface[] header = new HeaderContract.Interface[1];
        // The remote interface arrives in a subscription callback, so it is kept in a one-slot
        // array the lambda can write.
        LayerTransactor.createRemoteTransactor(CommonLayer.NAME, activity.getDynamicContainer().getLayerManager())
                .subscribe(transactor -> header[0] = transactor.getRemoteInterface(HeaderContract.Interface.class));
        // Allows up to 3000 passes, about 30 s, for the layer to be drawn.
        for (int i = 0; i < 3000 && header[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(header[0]);

        // The remark goes to the same target the chat opened for, so the title feature must pick
        // it up.
        addRelation(userId, targetId, "Erin from work");
        View title = null;
        for (int i = 0; i < 300 && title == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            title = ChatFeatureSetTest.findText(activity.getWindow().getDecorView(), "Erin from work");
        }
        assertNotNull(title);

        // a remark for someone else leaves the title alone
        addRelation(userId, "frank", "Frank from the gym");
        // Absence cannot be polled for, so the looper is idled for a fixed 50 passes, about 0.5 s,
        // before checking.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ChatFeatureSetTest.findText(activity.getWindow().getDecorView(), "Frank from the gym"));
        assertNotNull(ChatFeatureSetTest.findText(activity.getWindow().getDecorView(), "Erin from work"));
    }

    private static void addRelation(String userId, String targetId, String remark) throws InterruptedException {
        Relation relation = new Relation();
        relation.setTargetId(Target.obtain("3", targetId));
        // Uses the same biz type as the chat's URL, and target type "3" as in the URL's
        // targetType.
        relation.setBizType("10001");
        relation.setTargetRemarkName(remark);
        final CountDownLatch added = new CountDownLatch(1);
        // Uses the facade registered for this user and the im_cc channel, the one the chat page
        // reads.
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc").getRelationService()
                .addRelations(Collections.singletonList(relation), new DataCallback<Boolean>() {
                    public void onData(Boolean data) { }
                    public void onComplete() { added.countDown(); }
                    public void onError(String code, String msg, Object extra) { added.countDown(); }
                });
        // Waits in 10 ms slices and idles the main looper between them, so callbacks posted to the
        // main thread can run. It gives up silently after about 3 s, and an error releases the
        // latch too.
        for (int i = 0; i < 300 && !added.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
