/*
 * Hands off to the system content picker for any video type, copies the chosen video through
 * VideoModel.fromUri, broadcasts the result and then closes. The caller gets the result only as a
 * broadcast, never as an activity result, so it matches the reply by the sequence id it put in the
 * launching intent.
 */
package com.taobao.android.minivideo.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.android.minivideo.video.VideoModel;

/**
 * Picks a video from the album and broadcasts it as "select_video_info" with the caller's
 * "VIDEO_SELECT_SEQ_ID" and the "video_model".
 */
public class SelectVideoActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null state means the activity is being recreated after the picker was already
        // started; launching again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("video/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or a missing uri skips the broadcast, but the activity
        // still finishes below.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            VideoModel model = VideoModel.fromUri(this, data.getData());
            if (model != null) {
                Intent result = new Intent("select_video_info");
                // Echoes the launcher's id back unchanged, or null if the launcher gave none.
                result.putExtra("VIDEO_SELECT_SEQ_ID", getIntent().getStringExtra("VIDEO_SELECT_SEQ_ID"));
                result.putExtra("video_model", model);
                sendBroadcast(result);
            }
        }
        finish();
    }
}
