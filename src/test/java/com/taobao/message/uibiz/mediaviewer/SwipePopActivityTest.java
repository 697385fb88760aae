package com.taobao.message.uibiz.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.mediaviewer.imagedetail.ImageDetailFragment;
import com.taobao.message.uibiz.mediaviewer.imagedetail.SwipePopActivity;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.txp.new_msg.router.MsgNavProcessor;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The media viewer as the chat opens it: a tap on a picture or video row of the chat (the route
 * opens the chat of a logged-in account) goes through MediaClickFeature to the viewer service the
 * start registers, which opens the viewer screen on that picture or video.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipePopActivityTest {

    @Test
    public void aTappedPictureOfTheChatOpensInTheViewer() throws Exception {
        // a picture message (type 102) of the conversation, its file on the device
        File file = pictureFile();
        Map<String, Object> body = new HashMap<>();
        body.put("url", file.getAbsolutePath());
        body.put("width", 40);
        body.put("height", 20);
        assertNotNull(tapInChatAndFindInViewer(102, body, file.getAbsolutePath()));
    }

    @Test
    public void aTappedVideoOfTheChatOpensInTheViewerOnItsCover() throws Exception {
        // a video message (type 105) of the conversation, its cover picture on the device; the
        // viewer's video page shows the cover until the video is loaded
        File cover = pictureFile();
        Map<String, Object> body = new HashMap<>();
        body.put("url", "https://cloud.video.taobao.com/play/u/1/p/1/e/6/t/1/noon.mp4");
        body.put("pic", cover.getAbsolutePath());
        body.put("width", 40);
        body.put("height", 20);
        body.put("duration", 75);
        assertNotNull(tapInChatAndFindInViewer(105, body, cover.getAbsolutePath()));
    }

    @Test
    public void theViewerRecreatedShowsThePictureOnOnePage() throws Exception {
        // the viewer opened from the chat, then recreated (as on a turn of the device): the page
        // it restores is the only one in its container
        File file = pictureFile();
        Map<String, Object> body = new HashMap<>();
        body.put("url", file.getAbsolutePath());
        body.put("width", 40);
        body.put("height", 20);
        List<Intent> opened = new CopyOnWriteArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof SwipePopActivity) {
                    opened.add(activity.getIntent());
                }
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        assertNotNull(tapInChatAndFindInViewer(102, body, file.getAbsolutePath()));
        ActivityController<SwipePopActivity> viewer = Robolectric.buildActivity(SwipePopActivity.class,
                opened.get(0)).setup();
        viewer.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0;
        for (Fragment fragment : viewer.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageDetailFragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    /**
     * Sends the message into a new account's chat with erin, opens the chat by its route, taps the
     * row that shows the picture and opens the screen the tap starts: answers the view of that
     * screen that shows the picture, or null.
     */
    private static View tapInChatAndFindInViewer(int type, Map<String, Object> body, String picture) throws Exception {
        String userId = DataSdkTestSupport.login("dave");
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc");
        Answer<List<Conversation>> found = new Answer<>();
        facade.getConversationService().listConversationByIdentifiers(Collections.singletonList(
                new ConversationIdentifier(Target.obtain("3", "cntaobaoerin"), "11001", "U")), null, found);
        found.await();
        String ccode = found.data.get(0).get(0).getConversationCode();
        Answer<List<Message>> sent = new Answer<>();
        facade.getMessageService().sendMessages(Collections.singletonList(new SendMessageModel(ccode, type, body,
                "[media]", null, null, Collections.singletonList(Target.obtain("3", "cntaobaoerin")))), null, sent);
        sent.await();

        Application app = RuntimeEnvironment.getApplication();
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=11001&targetId=erin")));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View row = null;
        for (int i = 0; i < 3000 && row == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            row = findImage(chat.getWindow().getDecorView(), picture, null);
        }
        assertNotNull(row);

        // a tap on the row opens the viewer screen
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the start opened before
        }
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(SwipePopActivity.class.getName(), app.getPackageManager().resolveActivity(viewer, 0).activityInfo.name);
        SwipePopActivity activity = Robolectric.buildActivity(SwipePopActivity.class, viewer).setup().get();
        View shown = null;
        for (int i = 0; i < 1000 && shown == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // any image of the screen that shows the picture
            shown = findImage(activity.getWindow().getDecorView(), picture, activity.getWindow().getDecorView());
        }
        return shown;
    }

    private static File pictureFile() throws java.io.IOException {
        File file = File.createTempFile("noon", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The message bubble (the view tagged with its message) holding an image that shows the url. */
    private static View findImage(View view, String url, View bubble) {
        if (bubble != null && view instanceof TUrlImageView && url.equals(((TUrlImageView) view).getImageUrl())) {
            return bubble;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findImage(((ViewGroup) view).getChildAt(i), url, view.getTag() instanceof MessageVO ? view : bubble);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Collects one data SDK call's data until its end. */
    private static class Answer<T> implements DataCallback<T> {
        final List<T> data = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        public void onData(T t) { data.add(t); }
        public void onComplete() { done.countDown(); }
        public void onError(String code, String msg, Object extra) { done.countDown(); }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("no answer", 0, done.getCount());
        }
    }
}
