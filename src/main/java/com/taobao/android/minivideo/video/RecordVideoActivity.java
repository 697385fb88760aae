/*
 * Hands off to the system camera's video capture, copies the recording through VideoModel.fromUri,
 * broadcasts the result and closes. The caller matches the broadcast by the sequence id it put in
 * the launching intent. No activity result is set.
 */
package com.taobao.android.minivideo.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Records a video with the system camera (at most "maxDuration" seconds) and broadcasts it as
 * "get_video_info_action" with the caller's "VIDEO_SEQ_ID" and the "video_model".
 */
public class RecordVideoActivity extends Activity {
    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null state means recreation after the camera was already launched; starting it again
        // would record twice.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A value of 0 or less leaves the camera's own limit; 15 caps the recording at 15 seconds,
        // the unit of EXTRA_DURATION_LIMIT.
        int maxDuration = getIntent().getIntExtra("maxDuration", 0);
        if (maxDuration > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
        }
        try {
            startActivityForResult(capture, REQUEST_RECORD);
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The recording is copied into the app cache; a null model, meaning the copy failed,
            // sends nothing.
            VideoModel model = VideoModel.fromUri(this, data.getData());
            if (model != null) {
                Intent result = new Intent("get_video_info_action");
                // Returns the launcher's id unchanged, or null if none was given.
                result.putExtra("VIDEO_SEQ_ID", getIntent().getStringExtra("VIDEO_SEQ_ID"));
                result.putExtra("video_model", model);
                sendBroadcast(result);
            }
        }
        finish();
    }
}
