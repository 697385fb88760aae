/*
 * Robolectric tests drive the recording page. One test resolves the page's url through Nav and
 * checks that the record button shows. The other runs the chat's whole short-video path: it logs a
 * user into the data SDK test support, opens a chat through the message nav hook, taps the plus
 * tool and the short-video grid entry, and records about 2.5 s. It then walks the editor and merge
 * pages, feeding each page's result back to its caller by hand. Answer lets a test wait on data
 * SDK callbacks, and runUntil advances real time and looper time together.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.DataSdkTestSupport;
import com.taobao.message.chat.component.chatinput.view.icon.IToolView;
import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.taopai.opengl.ShadowEGLDevice;
import com.taobao.taopai.stage.ShadowStageEngine;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The recording page, opened by its page url through Nav as the video picker and the chat open it.
 */
@RunWith(RobolectricTestRunner.class)
public class TPRecordVideoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(shadows = {ShadowEGLDevice.class, ShadowStageEngine.ShadowElement.class, ShadowStageEngine.ShadowSceneElement.class,
            ShadowStageEngine.ShadowGroupElement.class, ShadowStageEngine.ShadowTextureElement.class, ShadowStageEngine.ShadowDrawingElement.class,
            ShadowStageEngine.ShadowVideoElement.class, ShadowStageEngine.ShadowLegacyEffectElement.class},
            instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void recordPageOpensByUrlWithItsControls() {
        // Nav only fires the intent; the shadow application captures it, and resolveActivity
        // checks that the manifest's url filters map it to this page.
        assertTrue(Nav.from(app).toUri("http://h5.m.taobao.com/taopai/record.html?biz_scene=test"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(TPRecordVideoActivity.class.getName(), info.activityInfo.name);

        // setup runs the create, start and resume steps; idling the main looper afterwards runs
        // the work those steps posted before the visibility check.
        Activity activity = Robolectric.buildActivity(TPRecordVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_record).getVisibility());
    }

    /**
     * The chat's short video, as a user sends one: the chat's 短视频 entry opens this page by its
     * capture url, the user records a clip and goes on to the editor, whose next merges it; the
     * merged clip comes back to the chat with its cover and length, which the chat's
     * dealWithShortVideoRecordResult requires before it sends the clip, and the chat's
     * conversation then holds it as a video message. (The cover is a frame of the clip, which the
     * media stand-in's retriever gives.)
     */
    @Test
    public void aShortVideoRecordedFromTheChatIsSentWithItsCoverAndLength() throws Exception {
        // The returned user id later keys the data SDK facade lookup, together with the im_cc data
        // source.
        String userId = DataSdkTestSupport.login("dave");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The hook turns the chat url into a started ChatActivity intent; its query gives the
        // target, conversation type and biz type that the conversation lookup further down
        // repeats.
        new MsgNavProcessor().hook(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index"
                + "?entityType=U&targetType=3&cvsType=1&datasourceType=im_cc&bizType=10001&targetId=erin")));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The tool bar appears asynchronously, so waitFor polls the decor view until a tool view
        // with action name plus exists; the extra second of looper time lets pending layout run
        // before the click.
        View plus = waitFor(chat.get(), v -> v instanceof IToolView && "plus".equals(((IToolView) v).getActionName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plus.performClick();
        // The entry is found by its visible label. Item clicks need the grid's direct child, so
        // the loop climbs from the text view until its parent is the GridView.
        View entry = waitFor(chat.get(), v -> v instanceof TextView && "短视频".contentEquals(((TextView) v).getText()));
        while (!(entry.getParent() instanceof GridView)) {
            entry = (View) entry.getParent();
        }
        GridView grid = (GridView) entry.getParent();
        // performItemClick, not performClick, is what fires the grid's item listener; the child
        // index serves as the position, which matches the adapter position while the grid's first
        // visible item is item 0.
        grid.performItemClick(entry, grid.indexOfChild(entry), 0);
        // The chat starts the capture page for a result; the request is kept so the record page's
        // result can be delivered back to the chat with receiveResult.
        ShadowActivity.IntentForResult capture = shadowOf(chat.get()).getNextStartedActivityForResult();

        // record a clip and go on to the editor
        ActivityController<TPRecordVideoActivity> recorder = Robolectric.buildActivity(TPRecordVideoActivity.class, new Intent(capture.intent)).setup();
        TPRecordVideoActivity recordPage = recorder.get();
        View record = recordPage.findViewById(R.id.btn_record);
        // The button becomes clickable only once the page is ready. The first tap starts
        // recording, and the second stops it once at least 2500 ms is held. The clip is complete
        // only when the recorder is no longer busy.
        runUntil(record::isClickable);
        tap(record);
        runUntil(() -> recordPage.mClipManager.getTotalDuration() >= 2500);
        tap(record);
        runUntil(() -> !recordPage.modelRecorder.isBusy());
        recordPage.findViewById(R.id.taopai_record_video_ok_img).performClick();
        // The ok button starts the editor for a result, but not synchronously, so the test waits
        // until the request is queued.
        runUntil(() -> shadowOf(recordPage).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult edit = shadowOf(recordPage).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(TPEditVideoActivity.class, new Intent(edit.intent)).setup().get();

        // the editor's next merges the clip, and each page hands the result back
        editor.findViewById(R.id.img_goto_next).performClick();
        ShadowActivity.IntentForResult merge = shadowOf(editor).getNextStartedActivityForResult();
        Activity merger = Robolectric.buildActivity(TPMergeVideoActivity.class, new Intent(merge.intent)).setup().get();
        runUntil(merger::isFinishing);
        // Activities built separately never get each other's results, so the test hands each
        // result code and intent back from the inner page outwards: merge to editor, editor to
        // record page, and below, record page to chat.
        shadowOf(editor).receiveResult(merge.intent, shadowOf(merger).getResultCode(), shadowOf(merger).getResultIntent());
        shadowOf(recordPage).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        recorder.pause().stop().destroy();
        // The record page is already destroyed here; its result code and intent stay readable
        // through its shadow.
        shadowOf(chat.get()).receiveResult(capture.intent, shadowOf(recordPage).getResultCode(), shadowOf(recordPage).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // what the chat reads to send it: the merged clip, its cover and its length (no file error shown)
        Intent result = shadowOf(recordPage).getResultIntent();
        assertTrue(new java.io.File(result.getStringExtra("videoURL")).isFile());
        assertTrue(new java.io.File(result.getStringExtra("coverImage")).isFile());
        // A recording of at least 2500 ms must report a duration extra of at least 2.
        assertTrue(result.getIntExtra("duration", 0) >= 2);
        // A null latest toast means no toast was shown at all, which rules out the chat's file
        // error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // the chat sends it: its conversation holds a video message with the clip, cover and length
        IDataSDKServiceFacade sdk = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, userId, "im_cc");
        Answer<List<Conversation>> found = new Answer<>();
        // The conversation is looked up by the same target type, biz type and entity type that the
        // chat url named, with the target id prefixed. The first conversation of the first data
        // batch gives the code for the message listing.
        sdk.getConversationService().listConversationByIdentifiers(Collections.singletonList(
                new ConversationIdentifier(Target.obtain("3", "cntaobaoerin"), "10001", "U")), null, found);
        String ccode = found.await().data.get(0).get(0).getConversationCode();
        Message video = null;
        // Sending continues after the result is delivered, so the newest 20 messages are listed up
        // to 300 times, 10 ms apart plus each await, until one of type 105 shows up. If a batch
        // has several, the last one is kept.
        for (int i = 0; i < 300 && video == null; i++) {
            Answer<MessageResult> messages = new Answer<>();
            sdk.getMessageService().listMessageByConversationCode(ccode, null, 20, FetchType.FetchTypeOld, null, messages);
            for (Object message : messages.await().data.get(0).getData()) {
                if (((Message) message).getMsgType() == 105) {
                    video = (Message) message;
                }
            }
            Thread.sleep(10);
        }
        assertTrue(video != null);
        // The sent message must carry the same length the page returned, and its local extras must
        // hold the same video path and a cover that exists as a file.
        assertEquals(result.getIntExtra("duration", 0), ((Number) video.getOriginalData().get("duration")).intValue());
        assertEquals(result.getStringExtra("videoURL"), video.getLocalExt().get("localVideoPath"));
        assertTrue(new java.io.File((String) video.getLocalExt().get("localPicPath")).isFile());
        chat.pause().stop().destroy();
    }

    /** Collects one data SDK call's data until its end. */
    private static class Answer<T> implements DataCallback<T> {
        /**
         * SDK callbacks may add data on their own threads while the test thread reads it, hence a
         * copy-on-write list.
         */
        final List<T> data = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * The latch is counted down once on completion or on error, so await returns in both
         * cases. After an error, data may be empty, and the callers' get(0) then throws.
         */
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);

        public void onData(T t) { data.add(t); }
        public void onComplete() { done.countDown(); }
        public void onError(String code, String msg, Object extra) { done.countDown(); }

        /**
         * The wait goes through runUntil rather than blocking on the latch, so the main looper
         * keeps running while the SDK works and the wait gives up after ten seconds.
         */
        Answer<T> await() throws Exception {
            runUntil(() -> done.getCount() == 0);
            return this;
        }
    }

    private static View waitFor(Activity activity, java.util.function.Predicate<View> which) throws Exception {
        // The one-element array lets the lambda keep the view it found; each poll searches the
        // whole decor view afresh.
        View[] found = new View[1];
        runUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), which)) != null);
        return found[0];
    }

    /**
     * The search is depth-first in child order: the view itself first, then each child's subtree.
     * It returns the first match, or null when nothing in the tree matches.
     */
    private static View find(View view, java.util.function.Predicate<View> which) {
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Down and up share one time and a one-pixel position, so the view's touch handling sees a
        // tap; performClick would skip any touch listener the button relies on.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The device's threads run on real time; the page's clock moves as the main looper idles. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // Each round checks the condition, then sleeps 20 ms of real time and advances the main
        // looper by 20 ms; once 10 s of wall time has passed without the condition holding, the
        // assertion fails.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
