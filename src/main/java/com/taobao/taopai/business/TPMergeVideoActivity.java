/*
 * Screen that merges and publishes the session's video through an MUPManager, then closes the
 * session with a result. onCreate takes the manager MUPManager.create builds from the entry
 * params, falling back to a merge-only one. It feeds the manager the params, share info, project,
 * bootstrap and session, then starts it with this activity as listener. Progress callbacks update
 * one text view. onComplete makes a cover when the params have none and then builds the
 * SessionResult, while onError toasts and finishes. onDestroy cancels the manager.
 */
package com.taobao.taopai.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.module.upload.MUPManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.ToastUtil;

/**
 * The merge page: exports the session's project to one video file, then uploads and publishes it
 * as the entry params ask (MUPManager.create), and ends the session with the share info. Without
 * an upload step it only merges.
 */
public class TPMergeVideoActivity extends BaseActivity implements MUPManager.SyncPublishListener {

    private MUPManager mupManager;
    private TextView progressView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.taopai_activity_merge_video);
        progressView = (TextView) findViewById(R.id.tv_merge_video_progress);

        // A missing share info becomes an empty one, so the manager always receives an object.
        ShareVideoInfo shareInfo = (ShareVideoInfo) getIntent().getSerializableExtra("tp_share_info");
        if (shareInfo == null) {
            shareInfo = new ShareVideoInfo();
        }
        // When create returns null, a manager that only merges is built instead.
        mupManager = MUPManager.create(mTaopaiParams, TPMergeVideoActivity.class, getApplicationContext(), null);
        if (mupManager == null) {
            mupManager = new MUPManager.Builder().enableMerge().build(getApplicationContext());
        }
        // All setters run before start, so the manager has its data, bootstrap, session and
        // listener before it begins.
        mupManager.setPublishData(mTaopaiParams, shareInfo, session.getProject());
        mupManager.setBootstrap(bootstrap);
        mupManager.setSessionClient(session);
        mupManager.setListener(this);
        mupManager.start();
    }

    @Override
    public void onStart(MUPManager.TYPE type) {
        progressView.setText(getString(R.string.taopai_share_mup_upload) + " 0%");
    }

    @Override
    public void onProgress(MUPManager.TYPE type, int progress) {
        progressView.setText(getString(R.string.taopai_share_mup_upload) + " " + progress + "%");
    }

    /**
     * A session that came here with no cover (from the editor, as the chat's capture page goes)
     * gets one from the clip, as the preview page makes it, before the result is handed back.
     */
    @Override
    public void onComplete(MUPManager.TYPE type, ShareVideoInfo info) {
        progressView.setText(R.string.taopai_share_mup_upload_success);
        // A cover path already in the params is kept, and the result is built at once.
        if (!TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
            finishWith(info);
            return;
        }
        Project project = session.getProject();
        // The poster file and the cover generation both follow whether the params ask for an
        // animated poster.
        boolean animated = mTaopaiParams.isPosterImageAnimated();
        bootstrap.createVideoCover(project, ProjectCompat.createPosterFile(this, project, animated), 0, animated)
                .subscribe((file, error) -> {
                    // The callback gets a file or an error. On an error the cover path stays
                    // unset, but finishWith still runs, so a failed cover does not block the
                    // result.
                    if (file != null) {
                        mTaopaiParams.coverImagePath = file.getPath();
                    }
                    finishWith(info);
                });
    }

    private void finishWith(ShareVideoInfo info) {
        SessionResult.Builder builder = new SessionResult.Builder();
        builder.applyParams(mTaopaiParams);
        builder.applyClient(session);
        builder.applyShareInfo(info);
        // The local video path becomes the result's video url only when the share info has one.
        if (info != null && info.mLocalVideoPath != null) {
            builder.setVideoUrl(info.mLocalVideoPath);
        }
        finishSession(builder.build());
    }

    @Override
    public void onError() {
        ToastUtil.showShortToast(this, getString(R.string.taopai_export_error));
        finish();
    }

    @Override
    protected void onDestroy() {
        // mupManager is null only when onCreate returned early, which this guard covers.
        if (mupManager != null) {
            mupManager.cancel();
        }
        super.onDestroy();
    }
}
