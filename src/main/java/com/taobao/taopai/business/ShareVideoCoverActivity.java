/*
 * Screen for choosing a cover frame from the project's first video track. onCreate opens the track
 * in a MediaMetadataRetriever, reads its duration and shows the frame at 0. Dragging the seek bar
 * maps its 0..1000 position onto that duration and shows the nearest sync frame. The last frame
 * decoded is kept in cover; confirm writes it as a JPEG into the project's poster file and returns
 * that path. The retriever lives as long as the activity and is released in onDestroy.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks the cover of the session's video: a bar chooses the frame (of the first clip), confirming
 * saves it as the project's poster and returns its path as "coverPath".
 */
public class ShareVideoCoverActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Seek bar resolution: position p stands for p/1000 of the duration; for example, 250 on a
     * 20000 ms video is 5000 ms.
     */
    private static final int BAR_MAX = 1000;

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private ImageView coverView;
    private long durationMs;
    private Bitmap cover;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the base class has already ended the activity during its onCreate.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.taopai_activity_share_video_cover);
        coverView = (ImageView) findViewById(R.id.iv_share_video_cover);
        SeekBar bar = (SeekBar) findViewById(R.id.sb_share_video_cover);
        bar.setMax(BAR_MAX);
        bar.setOnSeekBarChangeListener(this);
        findViewById(R.id.btn_share_video_cover_confirm).setOnClickListener(v -> confirm());

        // Without a readable file the page still shows, but durationMs stays 0 and cover stays
        // null, so the bar does nothing and confirm just finishes.
        VideoTrack video = ProjectCompat.getVideo(session.getProject(), 0);
        if (video == null || video.getPath() == null || !new File(video.getPath()).canRead()) {
            return;
        }
        try {
            retriever.setDataSource(video.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration leaves durationMs at 0, which turns seeking off in
            // onProgressChanged.
            durationMs = duration != null ? Long.parseLong(duration) : 0;
            showFrame(0);
        } catch (RuntimeException e) {
            ToastUtil.showShortToast(this, getString(R.string.taopai_export_error));
        }
    }

    private void showFrame(long timeMs) {
        // The retriever takes microseconds, hence the ×1000. OPTION_CLOSEST_SYNC picks the nearest
        // key frame, so the shown frame can sit a little off the bar position.
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        // A null frame keeps the previous cover instead of clearing it.
        if (frame != null) {
            cover = frame;
            coverView.setImageBitmap(frame);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes not made by the user are ignored, and so is every change while the duration is
        // unknown.
        if (fromUser && durationMs > 0) {
            // Multiplying before dividing keeps precision in long arithmetic: 20000 * 999 / 1000 =
            // 19980 ms.
            showFrame(durationMs * progress / BAR_MAX);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void confirm() {
        // No frame was ever decoded, so the page finishes without calling setResult.
        if (cover == null) {
            finish();
            return;
        }
        Project project = session.getProject();
        File file = ProjectCompat.createPosterFile(this, project, false);
        // try-with-resources closes the stream even when writing fails; 90 is the JPEG quality out
        // of 100.
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtil.showShortToast(this, getString(R.string.taopai_export_error));
            // On a write failure the page stays open with no result set.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("coverPath", file.getAbsolutePath()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Any failure of release is swallowed so that super.onDestroy always runs.
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
        }
        super.onDestroy();
    }
}
