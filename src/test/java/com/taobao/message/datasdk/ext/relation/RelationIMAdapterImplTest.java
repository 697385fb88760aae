package com.taobao.message.datasdk.ext.relation;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.MtopAnswers;

/**
 * After a login from the app's start, the im_cc channel's start (CCNewOpenPointImpl) has registered
 * the account's relation adapter: accepting a friend request goes out on the messaging's connection
 * 1, the mtop connection that the start injects, and answers what the gateway gave back.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationIMAdapterImplTest {

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    @Test
    public void acceptingAFriendAnswersTheGatewaysReply() throws Exception {
        String userId = DataSdkTestSupport.login("relation");
        MtopAnswers.set("com.taobao.redbull.contacts.dealfriendrequst", "2.0", "{\"data\":{\"friendUserId\":\"4711\"}}");
        IRelationAdapter adapter = GlobalContainer.getInstance().get(IRelationAdapter.class, userId, "im_cc");
        Map<String, Object> request = new HashMap<>();
        request.put("channel", "1");
        request.put("operation", "agree");
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        adapter.acceptFriend(new RelationParam(Target.obtain("3", "4711")), request, new DataCallback<Result<String>>() {
            @Override
            public void onData(Result<String> data) {
                answers.add(data.getData());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                answers.add("error " + errorCode);
            }
        });
        // the gateway's answer is handed over on the main looper
        String answer = null;
        for (int i = 0; i < 500 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("{\"friendUserId\":\"4711\"}", answer);
    }
}
