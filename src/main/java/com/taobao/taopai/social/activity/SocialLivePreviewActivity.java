/*
 * Full-screen activity that plays one video, named by the VIDEO_PATH intent extra, through a
 * compositing player bound to a taopai session, and lets the user either leave or ask for the
 * item's removal. onCreate builds the session and player from a bootstrap. After that the
 * lifecycle callbacks drive the player: prepare in onStart, resume in onResume, pause in onPause,
 * reset in onStop and close in onDestroy, where the session is closed too. The remove button hands
 * the launching intent back with RESULT_OK so the caller can act on it.
 */
package com.taobao.taopai.social.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.ut.SocialVideoPreviewPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.VideoTrack;

public class SocialLivePreviewActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_PATH = "VIDEO_PATH";
    public static final String KEY_MUSIC_SEEK_TO = "MUSIC_SEEK_TO";
    public static final String KEY_VIDEO_POSITION = "VIDEO_POSITION";

    private TaopaiParams taopaiParams;

    private CompositingPlayer mCompositingPlayer;
    private AspectRatioBinding mAspectRatioBinding;

    private SurfaceView mSurfaceView;
    private SessionClient session;
    private SessionBootstrap boostrap;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this call and
        // the full-screen flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置窗口全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        boostrap = Sessions.createBootstrap(this, savedInstanceState);
        // The tracker factory gets a fresh, empty TaopaiParams; the params from the intent are
        // read further down and used only for the page tracker in onResume.
        boostrap.setTrackerFactory(new DefaultTrackerFactory(new TaopaiParams()));

        session = boostrap.createSessionClient();
        session.initialize(getIntent());

        setContentView(R.layout.social_taopai_activity_live_preview);

        View surface_parent = this.findViewById(R.id.taopai_preview_surface_parent);
        this.mAspectRatioBinding = new AspectRatioBinding(surface_parent);
        this.mSurfaceView = (SurfaceView) this.findViewById(R.id.taopai_preview_surface);

        // The player is created before the isBroken check, so onDestroy, which Android still runs
        // after finish() is called from onCreate, has both a player and a session to close.
        this.mCompositingPlayer = this.boostrap.createPlayer(this.session, this.mSurfaceView.getHolder());
        // clears shard bit 17 from the mask
        mCompositingPlayer.setShardMask(~(1 << 17));

        // The long extra is truncated to int and later divided by 1000, e.g. 2500 becomes a 2.5
        // offset for the inserted video.
        int seekTo = (int) getIntent().getLongExtra(KEY_MUSIC_SEEK_TO, 0);

        if (session.isBroken()) {
            this.finish();
            return;
        }

        Project project = session.getProject();
        float aspectRatio = ProjectCompat.getAspectRatio(project);
        this.taopaiParams = IntentSupport.getTypedSerializableExtra(getIntent(), "taopai_enter_param", TaopaiParams.class);
        mAspectRatioBinding.setAspectRatio(aspectRatio);

        String path = getIntent().getStringExtra(KEY_VIDEO_PATH);
        VideoTrack track = ProjectCompat.insertVideo(project, path, seekTo / 1000F);
        mCompositingPlayer.setTrack(project, track);

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_remove_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TPUTUtil.trackDeleteClick();
                // Returns the activity's own launching intent as the result, so the caller gets
                // back whatever extras it sent.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositingPlayer.close();
        session.close();
    }

    @Override
    protected void onPause() {
        mCompositingPlayer.pause();
        SocialVideoPreviewPageTracker.INSTANCE.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocialVideoPreviewPageTracker.INSTANCE.onActivityResume(this, taopaiParams);
        mCompositingPlayer.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCompositingPlayer.prepare();
    }

    @Override
    protected void onStop() {
        mCompositingPlayer.reset();
        super.onStop();
    }
}
