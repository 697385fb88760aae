/*
 * Plays the first video from the arguments (one VIDEO_PATH or a list from the host intent) in a
 * looping VideoView and builds a cover thumbnail in the background. On confirm it returns the
 * video path and cover path through the activity result and the router. Confirm does nothing until
 * CoverGenerateTask has stored mCoverImagePath. A content-URI video is first copied to cache by
 * VideoCopyTask. onNext can upload the cover and put its CDN URL into mTaopaiParams before
 * sendResult reads it. onViewCreated must fill mVideoInfos in initVideoView before the cover task
 * reads it.
 */
package com.taobao.taopai.business.degrade.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.CustomClickListener;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.brinoro.export.ITaskResult;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DegradeVideoEditFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    public TaopaiParams mTaopaiParams;
    private Toolbar mToolbar;
    private VideoView mVideoView;
    private List<VideoInfo> mVideoInfos;
    private String mCoverImagePath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The key differs from the image fragment's; onNext later reads syncUploadVideoCover from
        // this object.
        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");

        return inflater.inflate(
                R.layout.taopai_degrade_video_edit_fragment,
                container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        setupToolbar(view);
        initVideoView(view);
        // Runs after initVideoView because the task reads mVideoInfos.
        generateVideoCover();
    }

    private void generateVideoCover() {
        new CoverGenerateTask(this).execute();
    }

    private void initVideoView(View view) {
        final String videoPath = getArguments().getString("VIDEO_PATH");
        // VIDEO_PATH takes precedence over the video list in the host activity's intent.
        if (!TextUtils.isEmpty(videoPath)) {
            this.mVideoInfos = new ArrayList<>();
            final VideoInfo videoInfo = new VideoInfo(videoPath);
            this.mVideoInfos.add(videoInfo);
        } else {
            this.mVideoInfos = (List<VideoInfo>) getActivity().getIntent()
                    .getSerializableExtra("taopai_clip_local_video_info");
        }
        if (mVideoInfos == null || mVideoInfos.isEmpty()) {
            // With no videos, mVideoView stays null, the cover task returns null and confirm stays
            // inert.
            return;
        }
        mVideoView = (VideoView) view.findViewById(R.id.video_view);
        // Playback, copying and the cover all use only the first entry.
        final Uri uri = mVideoInfos.get(0).getContentUri();
        // A content URI is preferred over a file path.
        if (uri != null) {
            mVideoView.setVideoURI(uri);
        } else {
            mVideoView.setVideoPath(mVideoInfos.get(0).getPath());
        }
        mVideoView.setOnCompletionListener(this);
        mVideoView.start();
    }

    private void setupToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.taorecorder_back);
        mToolbar.setNavigationOnClickListener((v) -> getActivity().finish());
        view.findViewById(R.id.ensure).setOnClickListener(nextClickListener);
    }

    private final CustomClickListener nextClickListener = new CustomClickListener() {

        @Override
        protected void onSingleClick() {
            // Confirm is ignored until a cover file path exists, including when cover generation
            // returned null.
            if (TextUtils.isEmpty(mCoverImagePath)) {
                return;
            }
            final Uri videoUri = mVideoInfos.get(0).getContentUri();
            if (videoUri != null) {
                // 异步拷贝视频文件
                new VideoCopyTask(DegradeVideoEditFragment.this).execute();
            } else {
                onNext(mVideoInfos.get(0).getPath());
            }
        }

        @Override
        protected void onFastClick() {

        }
    };

    private void onNext(final String videoPath) {

        // The result is sent whether the cover upload succeeds or fails; only success can supply
        // coverUrl.
        if (mTaopaiParams.syncUploadVideoCover) {
            DataService.newInstance(getContext()).sendImage(mCoverImagePath, null)
                    .subscribe(new Consumer<ITaskResult>() {
                        @Override
                        public void accept(ITaskResult s) throws Exception {

                            final String coverUrl = s.getFileUrl();
                            if (!TextUtils.isEmpty(coverUrl)) {
                                // An empty URL leaves any value already stored in the params
                                // unchanged.
                                mTaopaiParams.coverImageCdnUrl = coverUrl;
                            }
                            sendResult(videoPath);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.error("TaoPai",
                                    "error upload cover:" + throwable.toString());
                            sendResult(videoPath);
                        }
                    });
        } else {
            sendResult(videoPath);

        }
    }

    /**
     * coverUrl is added only when non-empty; videoURL and coverImage are always written.
     */
    private void sendResult(String videoPath) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("videoURL", videoPath);
        intent.putExtra("coverImage", mCoverImagePath);
        if (!TextUtils.isEmpty(mTaopaiParams.coverImageCdnUrl)) {
            intent.putExtra("coverUrl", mTaopaiParams.coverImageCdnUrl);
        }
        activity.setResult(Activity.RESULT_OK, intent);

        TPControllerManager bizRouter = TPControllerManager.getInstance(activity);
        if (bizRouter != null) {
            bizRouter.dispatchResult(intent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes playback loop.
        mVideoView.start();
    }

    /**
     * Same weak-reference pattern as the cover task. The cache directory is resolved on the main
     * thread in the constructor.
     */
    private static class VideoCopyTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<DegradeVideoEditFragment> fragmentRef;
        File videoDir;

        VideoCopyTask(DegradeVideoEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            videoDir = DirectoryLayout.getCacheDirectory(fragment.getContext(), "video");
        }

        @Override
        protected String doInBackground(Void... voids) {
            final DegradeVideoEditFragment fragment = this.fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return null;
            }
            videoDir.mkdirs();

            // The file name comes from the first VideoInfo's hashCode, for example a name of the
            // form "video" plus that number plus ".mp4".
            final File mVideoCacheFile = new File(videoDir,
                    "video" + fragment.mVideoInfos.get(0).hashCode() + ".mp4");
            final String resultPath = mVideoCacheFile.getAbsolutePath();
            TPFileUtils.copyUriToFile(fragment.getContext(), fragment.mVideoInfos.get(0).getContentUri(),
                    mVideoCacheFile);

            // The path is returned after copyUriToFile returns.
            return resultPath;
        }


        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            final DegradeVideoEditFragment fragment = this.fragmentRef.get();
            // The fragment may detach while the copy runs, so it is checked again on the main
            // thread.
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            // The cache copy then follows the same cover-upload-and-send flow as a plain file
            // path.
            fragment.onNext(path);
        }
    }

    /**
     * Writes a thumbnail of the first video to the poster cache directory and hands its path back
     * on the main thread.
     */
    private static class CoverGenerateTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<DegradeVideoEditFragment> fragmentRef;
        File posterDir;

        CoverGenerateTask(DegradeVideoEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            posterDir = DirectoryLayout.getCacheDirectory(fragment.getContext(), "poster");
        }

        @Override
        protected String doInBackground(Void... voids) {
            final DegradeVideoEditFragment fragment = this.fragmentRef.get();
            if (fragment == null || fragment.isDetached()
                    || fragment.mVideoInfos == null || fragment.mVideoInfos.isEmpty()) {
                return null;
            }
            posterDir.mkdirs();
            final File mBitmapCoverFile = new File(posterDir,
                    "cover" + fragment.mVideoInfos.get(0).hashCode() + ".jpg");
            final String coverImagePath = mBitmapCoverFile.getAbsolutePath();
            final Bitmap bitmap;
            final Uri videoUri = fragment.mVideoInfos.get(0).getContentUri();
            // The content-URI and file-path variants of extractThumbnail are called with the same
            // remaining arguments.
            if (videoUri != null) {
                bitmap = MediaUtil.extractThumbnail(fragment.getContext(), videoUri, -1L,
                        -1,
                        2);
            } else {
                bitmap = MediaUtil.extractThumbnail(fragment.mVideoInfos.get(0).getPath(), -1L, -1,
                        2);
            }

            // The saved file's absolute path becomes the cover path stored by onPostExecute.
            MediaUtil.saveBitmap(mBitmapCoverFile, bitmap);

            return coverImagePath;
        }


        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            final DegradeVideoEditFragment fragment = this.fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }
            // Setting this enables confirm; a null path from an early return leaves confirm inert.
            fragment.mCoverImagePath = path;
        }
    }
}
