/*
 * Robolectric tests open each page the way the app does, mostly through open. open fires a Nav
 * url, checks that the manifest resolves it to the expected class, then builds and sets up that
 * activity and idles the main looper. Each test then checks one behaviour: whether the page stays
 * open or finishes, what it shows, what result it returns, or which page it starts next. Several
 * tests first build shared state, such as a session packed into the extras bundle, retriever
 * metadata for a clip path, a media store row, or an upload listener.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.daldafen.ShareBindGoodsActivity;
import com.taobao.taopai.business.module.upload.TaskListener;
import com.taobao.taopai.business.module.upload.TaskListenerImpl;
import com.taobao.taopai.business.module.upload.UploadManagerActivity;
import com.taobao.taopai.business.module.upload.UploadManagerClient;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.view.share.TagGroupView;
import com.taobao.taopai.opengl.ShadowEGLDevice;
import com.taobao.taopai.social.activity.SocialLivePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The taopai pages, opened as the code opens them: by page url through Nav (which resolves the
 * manifest's url filters), or by class where the code names the class.
 */
@RunWith(RobolectricTestRunner.class)
public class TaopaiPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Navigates to url as the pages do and starts whatever activity the url resolves to. */
    private Activity open(String url, Class<? extends Activity> expected, Bundle extras) {
        Nav nav = Nav.from(app);
        // Extras are attached before toUri so they travel in the started intent next to the url's
        // query.
        if (extras != null) {
            nav.withExtras(extras);
        }
        // A false return means no page accepted the url; the intent that was started is then read
        // back from the shadow application instead of reaching any activity.
        assertTrue(nav.toUri(url));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), info.activityInfo.name);
        // The activity is built with the very intent Nav produced, so the page sees the same data
        // and extras it would in the app.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void draftListOpensByUrlAndBackEndsIt() {
        Activity activity = open("http://h5.m.taobao.com/taopai/draftlist.html?biz_scene=test", DraftListActivity.class, null);
        assertNotNull(activity.findViewById(R.id.gv_draft_list));
        assertFalse(activity.isFinishing());
        // Back is expected to finish the draft list at once, with no dialog or other page in
        // between.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoEditingPagesOpenWithTheClipTheUrlNames() throws Exception {
        // The file is empty: only its path matters, since width, height and length are registered
        // on the retriever shadow for that path.
        java.io.File clip = new java.io.File(app.getCacheDir(), "edit_clip.mp4");
        assertTrue(clip.createNewFile());
        String path = clip.getAbsolutePath();
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        String elements = android.net.Uri.encode("[{\"fileUrl\":\"" + path + "\"}]");
        // One encoded elements list is shared by three urls, each matched by index with the pages
        // array below.
        String[] urls = {
                "http://h5.m.taobao.com/taopai/videoedit.html?biz_scene=test&elements=" + elements,
                "http://h5.media.example/taopai/social_preview_old.html?biz_scene=test&elements=" + elements,
                "http://h5.m.taobao.com/taopai/clip.html?biz_scene=test&elements=" + elements,
        };
        Class<?>[] pages = {TPEditVideoActivity.class, SocialVideoPreviewActivity.class, ClipLocalVideoActivity.class};
        for (int i = 0; i < urls.length; i++) {
            // The cast is unchecked because pages is a Class<?>[]; every entry is an Activity
            // subclass, as open requires.
            @SuppressWarnings("unchecked")
            Activity activity = open(urls[i], (Class<? extends Activity>) pages[i], null);
            // The page's simple name labels a failed assertion, so a failure shows which of the
            // three pages finished.
            assertFalse(pages[i].getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void videoPagesRefuseAnEmptyElementsList() {
        // %5B%5D is an encoded empty JSON array. Each of the three pages must refuse it, finish
        // during setup and show the same error toast text.
        String[] urls = {
                "http://h5.m.taobao.com/taopai/videoedit.html?biz_scene=test&elements=%5B%5D",
                "http://h5.media.example/taopai/social_preview_old.html?biz_scene=test&elements=%5B%5D",
                "http://h5.media.example/taopai/social_preview.html?biz_scene=test&elements=%5B%5D",
        };
        Class<?>[] pages = {TPEditVideoActivity.class, SocialVideoPreviewActivity.class, SocialVideoPreviewActivityV2.class};
        for (int i = 0; i < urls.length; i++) {
            @SuppressWarnings("unchecked")
            Activity activity = open(urls[i], (Class<? extends Activity>) pages[i], null);
            assertTrue(pages[i].getSimpleName(), activity.isFinishing());
            assertEquals("参数异常！", ShadowToast.getTextOfLatestToast());
        }
        // the clip page has no video to show, as with an empty elements string
        open("http://h5.m.taobao.com/taopai/clip.html?biz_scene=test&elements=%5B%5D", ClipLocalVideoActivity.class, null);
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void templatePreviewHighlightsTheTagBeingPlayed() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // Every media player source reports a 3000 ms length and no preparation delay, matching
        // the clip written below.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        String path = new java.io.File(app.getCacheDir(), "template_clip.mp4").getAbsolutePath();
        com.taobao.taopai.media.ShadowMediaDevice.writeClip(path, 160, 90, 3000);
        // The session is built on a throwaway activity, initialized, and given the clip at index 0
        // for 3000 ms; its data is then copied into the extras so the edit page opens the same
        // project.
        com.taobao.taopai.business.session.SessionClient session = com.taobao.taopai.business.session.Sessions
                .createBootstrap(Robolectric.buildActivity(Activity.class).setup().get(), null).createSessionClient();
        session.initialize();
        com.taobao.taopai.business.project.ProjectCompat.addVideoAt(session.getProject(), 0, path, 3000);
        // a template with two tags: the first second and the rest
        com.taobao.taopai.business.project.json.Metadata1 metadata = new com.taobao.taopai.business.project.json.Metadata1();
        metadata.templateVideoTags = new ArrayList<>();
        // Start 0 gives tag0, ending at 1000 ms; start 1000 gives tag1, ending at 3000 ms.
        for (int start : new int[]{0, 1000}) {
            com.taobao.taopai.business.project.VideoTagInfo tag = new com.taobao.taopai.business.project.VideoTagInfo();
            tag.tag = "tag" + start;
            tag.startTime = start;
            tag.endTime = start == 0 ? 1000 : 3000;
            metadata.templateVideoTags.add(tag);
        }
        // The metadata is set on the document before fillSessionData, so the bundle carries both
        // tags.
        session.getProject().getDocument().setMetadata(metadata);
        Bundle extras = new Bundle();
        session.fillSessionData(extras);
        // Params parsed from the same url, with editorMode set to preview, go under
        // taopai_enter_param next to the session data.
        TaopaiParams params = TaopaiParams.from(android.net.Uri.parse("http://h5.m.taobao.com/taopai/videoedit.html?biz_scene=test"));
        params.editorMode = "preview";
        extras.putSerializable("taopai_enter_param", params);

        Activity activity = open("http://h5.m.taobao.com/taopai/videoedit.html?biz_scene=test", TPEditVideoActivity.class, extras);
        // the preview plays into the second tag
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        // After 2000 ms of looper time, the playhead is past 1000 ms and inside tag1, so the bar's
        // second child is expected to be drawn in white.
        android.widget.TextView second = (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(R.id.ll_bar_info)).getChildAt(1);
        assertEquals(android.graphics.Color.WHITE, second.getCurrentTextColor());
    }

    @Test
    public void videoPickerAsksForStorageBeforeScanning() {
        // No storage permission is granted in this test, so the picker must stay open and its last
        // permission request must include read storage.
        Activity activity = open("http://h5.m.taobao.com/taopai/select.html?biz_scene=test", com.taobao.taopai.business.record.videopicker.VideoPickerActivity.class, null);
        assertFalse(activity.isFinishing());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    @Test
    public void videoPickerHandsThePickedVideosSizeToTheClipPage() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // One media store row describes a 720x1280 video of 30 s and 4096 bytes; the picker can
        // read it because storage permission is granted above.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(android.provider.MediaStore.Video.Media.DISPLAY_NAME, "album_clip.mp4");
        row.put(android.provider.MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(android.provider.MediaStore.Video.Media.SIZE, 4096);
        row.put(android.provider.MediaStore.Video.Media.DURATION, 30000);
        row.put(android.provider.MediaStore.Video.Media.WIDTH, 720);
        row.put(android.provider.MediaStore.Video.Media.HEIGHT, 1280);
        assertNotNull(app.getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row));

        Activity activity = open("http://h5.m.taobao.com/taopai/select.html?biz_scene=test", com.taobao.taopai.business.record.videopicker.VideoPickerActivity.class, null);
        android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.gv_taopai_video_picker_videos);
        // The grid fills from a background query, so the looper is idled up to 300 times, 10 ms
        // apart, until a first item is laid out.
        for (int i = 0; i < 300 && grid.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A tap on the first item starts the clip page. Its extra holds the picked videos, with
        // width and ratio taken from the row.
        grid.getChildAt(0).performClick();

        Intent clip = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        java.util.List<com.taobao.taopai.business.record.model.VideoInfo> picked =
                (java.util.List<com.taobao.taopai.business.record.model.VideoInfo>) clip.getSerializableExtra("taopai_clip_local_video_info");
        assertEquals(720, (int) picked.get(0).getWidth());
        // 9:16
        assertEquals(1, picked.get(0).getRatioType());
    }

    @Test
    public void uploadManagerShowsItsWeexPage() {
        Activity activity = open("http://h5.m.taobao.com/taopai/uploadmanager.html?biz_scene=test", UploadManagerActivity.class, null);
        assertFalse(activity.isFinishing());
        // The page hosts its content as a fragment in fl_weex_root; finding it shows the fragment
        // was committed during setup.
        assertNotNull(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fl_weex_root));
    }

    @Test
    public void uploadManagerRetriesAFailedUploadAfterTheUserComesBack() throws Exception {
        // an upload of the publish flow; with no upload server each attempt fails
        java.io.File clip = new java.io.File(app.getCacheDir(), "upload_clip.mp4");
        assertTrue(clip.createNewFile());
        ShareVideoInfo video = new ShareVideoInfo();
        video.mLocalVideoPath = clip.getAbsolutePath();
        UploadManagerClient client = new UploadManagerClient(app);
        java.util.concurrent.atomic.AtomicInteger attempts = new java.util.concurrent.atomic.AtomicInteger();
        TaskListener listener = new TaskListenerImpl() {
            @Override
            public void onError(ShareVideoInfo info, Throwable throwable) {
                // Errors are counted only for this very info object, compared by identity, so
                // failures of other tasks on the shared client do not count.
                if (info == video) {
                    attempts.incrementAndGet();
                }
            }
        };
        client.addListener(listener);
        // The first attempt starts before the page opens, and settle lets it fail, so the page
        // later holds a failed task to retry.
        client.startUpload(video, null);
        assertTrue(Nav.from(app).toUri("http://h5.m.taobao.com/taopai/uploadmanager.html?biz_scene=test"));
        ActivityController<UploadManagerActivity> page =
                Robolectric.buildActivity(UploadManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        settle();

        // a retry while the page is stopped is not the page's (other pages left open may take it)
        page.pause().stop();
        // Attempts are measured as differences from a snapshot, so earlier failures do not count
        // and the stopped case is measured rather than assumed to be zero.
        int before = attempts.get();
        sendRetry(video.mLocalVideoPath);
        int whileStopped = attempts.get() - before;
        // the user comes back and taps retry on the failed task: the page retries it
        page.restart().start().resume();
        before = attempts.get();
        sendRetry(video.mLocalVideoPath);
        // The listener is removed before the assertion, so a failing assertion does not leave it
        // attached to the client.
        client.removeListener(listener);
        // The resumed page must add exactly one attempt beyond what the stopped case gave: for
        // example, 0 while stopped must give 1, and 1 while stopped must give 2.
        assertEquals(whileStopped + 1, attempts.get() - before);
    }

    private void sendRetry(String taskKey) throws InterruptedException {
        // The retry is a local broadcast keyed by the task's local video path.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.taobao.android.taopai.broadcast.reupload").putExtra("taskKey", taskKey));
        settle();
    }

    /** Lets the uploads started so far end: they fail on the io threads within a second. */
    private void settle() throws InterruptedException {
        // One hundred rounds of idling plus 10 ms sleeps give about a second of real time for
        // failures on the io threads to post back to the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void bindGoodsShowsTheErrorWhenTheGoodsCannotBeFetched() {
        Activity activity = open("http://h5.m.shop.example/taopai/bind_goods.html?biz_scene=test", ShareBindGoodsActivity.class, null);
        // With no goods server reachable, the fetch fails and the error layout must already be
        // visible when open returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_taopai_goods_list_request_error).getVisibility());
    }

    @Test
    public void otherMusicPageListsTheCategoryThePickerTapped() throws Exception {
        // the picker's category tap: other_music.html with the category's name and id
        Bundle extras = new Bundle();
        extras.putString("name", "流行");
        // categoryId goes in as a Serializable Integer rather than as an int extra.
        extras.putSerializable("categoryId", 7);
        Activity activity = open("http://h5.m.taobao.com/taopai/other_music.html",
                com.taobao.taopai.business.music2.TPSelectOtherMusicActivity.class, extras);
        assertEquals("流行", ((android.widget.TextView) activity.findViewById(R.id.other_music_title)).getText().toString());
        // the category's list is asked for at once; with no music server it ends in the empty list
        View empty = activity.findViewById(R.id.empty_view);
        // The request ends off the main thread; polling up to 300 times, 10 ms apart, waits for
        // the empty view, after which the load error toast is checked.
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.tp_loaddata_error_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectMusicOpensWithTheCallersParams() {
        // The page is opened by class with an explicit intent whose only extra is the params
        // parsed from a record url.
        Intent intent = new Intent(app, TPSelectMusicActivity.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(android.net.Uri.parse("http://h5.m.taobao.com/taopai/record.html?biz_scene=test")));
        Activity activity = Robolectric.buildActivity(TPSelectMusicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tagPageReturnsTheTagsLeftChecked() {
        ArrayList<TagGroupView.GroupTags> tags = new ArrayList<>();
        // There are two tags of one group. Unchecking position 1 leaves only the first, so the
        // result must hold one tag, named red.
        tags.add(new TagGroupView.GroupTags("g1", "style", "t1", "red"));
        tags.add(new TagGroupView.GroupTags("g1", "style", "t2", "blue"));
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("taopai_share_old_tags", tags);
        Activity activity = open("http://h5.m.shop.example/taopai/share_video_tags.html?biz_scene=test", ShareVideoTagsActivity.class, extras);

        ((android.widget.ListView) activity.findViewById(R.id.lv_share_video_tags)).setItemChecked(1, false);
        // Confirm must finish the page and return the checked tags under video_selected_tags.
        activity.findViewById(R.id.btn_share_video_tags_confirm).performClick();

        assertTrue(activity.isFinishing());
        ArrayList<TagGroupView.GroupTags> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("video_selected_tags");
        assertEquals(1, chosen.size());
        assertEquals("red", chosen.get(0).tagName);
    }

    // The pages below build their player or exporter in onCreate: the graphics device runs on the
    // stand-in EGL driver and the engine's native calls are Robolectric's no-ops.

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void publishPageShowsThePreviewAndBackLeavesIt() {
        Activity activity = open("http://h5.m.taobao.com/taopai/publish.html?biz_scene=test", ShareMainNewActivity.class, null);
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.taopai_share_surface));
        activity.findViewById(R.id.img_share_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void publishPageKeepsTheWeitaoChoice() throws Exception {
        Activity activity = open("http://h5.m.taobao.com/taopai/publish.html?biz_scene=test", ShareMainNewActivity.class, null);
        android.widget.CheckBox weitao = activity.findViewById(R.id.share_publish_textview);
        // The box is first checked in code, so performClick then toggles it off through the page's
        // own click handling, the path a user tap takes.
        weitao.setChecked(true);
        // the user takes the tick off: the clip is not to go to Weitao
        weitao.performClick();

        // model is private, so reflection reads the publish model that the click is expected to
        // update.
        java.lang.reflect.Field model = ShareMainNewActivity.class.getDeclaredField("model");
        model.setAccessible(true);
        assertFalse(((com.taobao.taopai.business.share.PublishModel) model.get(activity)).isPushToWeitao());
    }

    @Test
    public void cropPageReturnsTheCroppedImage() throws Exception {
        java.io.File photo = new java.io.File(app.getCacheDir(), "crop_source.png");
        // A blank 64x48 PNG is written as the image to crop; try-with-resources closes the stream
        // before the page reads the file.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle extras = new Bundle();
        extras.putString("IMAGE_PATH", photo.getAbsolutePath());
        Activity activity = open("http://h5.m.taobao.com/taopai/main_crop.html?biz_scene=test",
                com.taobao.taopai.business.view.crop.MainCropActivity.class, extras);
        // Confirm must finish with RESULT_OK and an IMAGE_PATH that names a non-empty file.
        activity.findViewById(R.id.btn_main_crop_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new java.io.File(shadowOf(activity).getResultIntent().getStringExtra("IMAGE_PATH")).length() > 0);
    }

    @Test
    public void coverPageSavesTheChosenFrameOfTheSessionsClip() throws Exception {
        String path = new java.io.File(app.getCacheDir(), "cover_clip.mp4").getAbsolutePath();
        // The clip is 160x90 and 3000 ms long; the cover width asserted below comes from the first
        // of those numbers.
        com.taobao.taopai.media.ShadowMediaDevice.writeClip(path, 160, 90, 3000);
        // the publish page hands its session on, as startSelectCoverIntent does
        com.taobao.taopai.business.session.SessionBootstrap bootstrap = com.taobao.taopai.business.session.Sessions.createBootstrap(Robolectric.buildActivity(Activity.class).setup().get(), null);
        com.taobao.taopai.business.session.SessionClient session = bootstrap.createSessionClient();
        session.initialize();
        // The clip is added at index 0 with its 3000 ms length; fillSessionData then packs the
        // session into the extras the cover page starts with.
        com.taobao.taopai.business.project.ProjectCompat.addVideoAt(session.getProject(), 0, path, 3000);
        Bundle extras = new Bundle();
        session.fillSessionData(extras);

        Activity activity = open("http://h5.m.shop.example/taopai/share_video_cover.html?biz_scene=test", ShareVideoCoverActivity.class, extras);
        // the user taps the middle of the bar: the frame at 1.5 s
        View bar = activity.findViewById(R.id.sb_share_video_cover);
        long now = android.os.SystemClock.uptimeMillis();
        // x is half the bar's width, so on a 3000 ms clip the tap lands at about 1500 ms; down and
        // up share one time, so the bar reads a tap, not a drag.
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, 1, 0));
        activity.findViewById(R.id.btn_share_video_cover_confirm).performClick();

        assertTrue(activity.isFinishing());
        // The cover is decoded from the returned coverPath; the pixel at (80,45) is the centre of
        // a 160x90 frame.
        android.graphics.Bitmap cover = android.graphics.BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("coverPath"));
        assertEquals(160, cover.getWidth());
        assertEquals(127, android.graphics.Color.red(cover.getPixel(80, 45)), 20);
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void mergePageReportsTheExportErrorOfAnEmptyProject() {
        // Without session extras the project is empty, so the export fails during setup, and the
        // page finishes and shows the export error string.
        Activity activity = open("http://h5.m.taobao.com/taopai/merge_video.html?biz_scene=test", TPMergeVideoActivity.class, null);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.taopai_export_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void livePreviewRemoveReturnsTheItemToTheCaller() {
        Bundle extras = new Bundle();
        // The path need not exist: the test checks only that remove returns it unchanged, under
        // the same key, with RESULT_OK.
        extras.putString(SocialLivePreviewActivity.KEY_VIDEO_PATH, "/sdcard/clip1.mp4");
        Activity activity = open("http://h5.m.taobao.com/taopai/social_live_preview.html?biz_scene=test", SocialLivePreviewActivity.class, extras);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_remove_item).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/clip1.mp4", shadowOf(activity).getResultIntent().getStringExtra(SocialLivePreviewActivity.KEY_VIDEO_PATH));
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void onionPreviewEditsTheRecordedClipAndGoesOnToMerge() throws Exception {
        java.io.File clip = new java.io.File(app.getCacheDir(), "clip1.mp4");
        assertTrue(clip.createNewFile());
        String path = clip.getAbsolutePath();
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        String elements = android.net.Uri.encode("[{\"fileUrl\":\"" + path + "\"}]");
        // The clip is the same empty file with registered retriever metadata as in the editing
        // test; the default config's module groups must fill the tool set.
        Activity activity = open("http://h5.media.example/taopai/social_preview.html?biz_scene=test&elements=" + elements,
                SocialVideoPreviewActivityV2.class, null);
        assertFalse(activity.isFinishing());
        // the editor's tool bar: the built-in module groups of the default config
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.ly_taopai_toolset)).getChildCount() > 0);

        activity.findViewById(R.id.btn_preview_done).performClick();
        // Done must start the merge page; only the started intent is checked, and the merge page
        // itself is not built.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TPMergeVideoActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    @Config(shadows = ShadowEGLDevice.class, instrumentedPackages = {"com.taobao.taopai", "com.taobao.tixel"})
    public void onionPreviewPlaysWhileShownAndHoldsInTheBackground() throws Exception {
        // Every player source reports 3000 ms, and a real clip is written, so playback can start
        // and keep the button activated.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        String path = new java.io.File(app.getCacheDir(), "onion_clip.mp4").getAbsolutePath();
        com.taobao.taopai.media.ShadowMediaDevice.writeClip(path, 160, 90, 3000);
        String elements = android.net.Uri.encode("[{\"fileUrl\":\"" + path + "\"}]");
        assertTrue(Nav.from(app).toUri("http://h5.media.example/taopai/social_preview.html?biz_scene=test&elements=" + elements));
        ActivityController<SocialVideoPreviewActivityV2> page =
                Robolectric.buildActivity(SocialVideoPreviewActivityV2.class, shadowOf(app).getNextStartedActivity()).setup();
        View playback = page.get().findViewById(R.id.taopai_editor_playback_btn);
        // Half a second of looper time lets playback begin; the playback button's activated state
        // stands for playing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(playback.isActivated());
        // the page goes to the background: the clip stops; it plays again when the user is back
        page.pause();
        // After pause, the clip must stop within 500 ms of looper time; after stop, restart, start
        // and resume, it must play again within the next 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(playback.isActivated());
        page.stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(playback.isActivated());
    }
}
