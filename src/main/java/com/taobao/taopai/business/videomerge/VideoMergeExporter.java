/*
 * Decides how a project becomes an output video file and starts that work. export first checks
 * whether the source can be handed over as is: ProjectCompat.canSkipExport under the per-scene
 * size limit, no video preset and no edits. In that case it only delivers a path, copying through
 * MediaStore first on newer Android when the project has a media id. Otherwise it applies the
 * encode settings, decides ultra-fast mode and a reuse code, and starts either FastMergeTask or
 * MergeTask. Results reach the stored callback from those tasks or from notifyComplete and
 * notifyError.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.android.os.BuildCompat;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.util.concurrent.TimeUnit;

public class VideoMergeExporter {
    private final Context context;
    /**
     * Each export call creates at most one of these two tasks, depending on whether fast export is
     * supported.
     */
    private MergeTask mergeTask;
    private FastMergeTask fastMergeTask;
    /**
     * Set on each export call and passed to whichever task starts; the Android Q copy also reports
     * through it.
     */
    private IExportCallBack callback;

    private VideoMergeExporter(Context context) {
        this.context = context;
    }

    public static VideoMergeExporter create(Context context) {
        return new VideoMergeExporter(context);
    }

    private void applyEncodeSettings(Project project, TaopaiParams params) {
        if (null != params) {
            project.setVideoEncodeQuality(params.getPublishVideoQuality());
        }

        // Unless remote config disables path replacement, a recorded original video path replaces
        // the path of the first video track.
        if (!OrangeUtil.isTrackPathReplaceDisabled() && ProjectCompat.hasOriginalVideo(project) && !TextUtils.isEmpty(ProjectCompat.getOriginalVideoPath(project))) {
            ProjectCompat.getVideo(project, 0).setPath(ProjectCompat.getOriginalVideoPath(project));
        }
    }

    public void export(SessionBootstrap bootstrap, SessionClient client, TaopaiParams params, IExportCallBack callback) {
        // Returns without calling the callback, so the caller gets neither completion nor error.
        if (bootstrap == null || client == null) {
            return;
        }

        this.callback = callback;
        Project project = client.getProject();
        // The skip path returns before applyEncodeSettings, so neither quality nor path
        // replacement applies to it.
        if (canSkipMerge(params, project)) {
            handleAndroidQ(project);
            return;
        }
        applyEncodeSettings(project, params);
        boolean ultraFast = shouldUseUltraFast(params, project);
        // Both values are computed once and passed unchanged to whichever task is chosen.
        int reuseFlag = computeReuseCode(project, params);
        if (ProjectCompat.isFastExportSupported(project)) {
            startFastExport(bootstrap, client, ultraFast, reuseFlag);
        }else {
            startStandardExport(bootstrap, client, ultraFast, reuseFlag);
        }
    }

    private void startFastExport(SessionBootstrap bootstrap, SessionClient client, boolean ultraFast, int reuseFlag) {
        this.fastMergeTask = new FastMergeTask(context, this.callback);
        this.fastMergeTask.start(bootstrap, client, ProjectCompat.getExportFile(this.context, client.getProject()), ultraFast, reuseFlag);
    }

    private boolean shouldUseUltraFast(TaopaiParams params, Project project) {
        // The threshold is in seconds, and a value of 0 or less disables ultra-fast. Example:
        // 15800 ms truncates to 15 s, so a threshold of 15 gives true and 16 gives false. Any
        // failure reading the metadata also gives false.
        int minDuration = params.getForceUltraFastDuration();
        if (minDuration > 0) {
            try {
                String source = ProjectCompat.getVideo(project, 0).getPath();
                long durationMillis = MediaMetadataSupport.getDuration(source);
                return TimeUnit.MILLISECONDS.toSeconds(durationMillis) >= (long) minDuration;
            }catch (Exception ignore) {
            }
        }
        return false;
    }

    public void cancel() {
        // mergeTask takes precedence; fastMergeTask is only cancelled when no standard task exists
        // on this instance.
        if (null != this.mergeTask) {
            this.mergeTask.cancel();
        }else if (null != this.fastMergeTask) {
            this.fastMergeTask.cancel();
        }
    }

    private void notifyComplete(String exportPath) {
        if (this.callback != null) {
            this.callback.onComplete(exportPath);
        }
    }

    private boolean canSkipMerge(TaopaiParams params, Project project) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        // Uses the same per-scene size limit that computeReuseCode reads.
        return ProjectCompat.canSkipExport(project, OrangeUtil.getReuseSourceSizeLimit(params.bizScene, orangeConfig)) && TextUtils.isEmpty(params.videoPreset) && !ProjectCompat.hasEdits(project);
    }

    private void handleAndroidQ(Project project) {
        long mediaId = ProjectCompat.getMediaId(project);
        // After API 28, a positive media id means the file is copied out through the content
        // resolver before completion is reported. Otherwise the original path is reported
        // directly.
        if (BuildCompat.isPostApi28() && mediaId > 0L) {
            VideoMergeHelper.copyVideoForAndroidQ(this.context, project, mediaId, v -> {
                // A null or empty path from the copy counts as failure: a toast is shown, a
                // tracker event fires and the callback gets an error.
                if (!TextUtils.isEmpty(v)) {
                    notifyComplete(v);
                }else {
                    Toast.makeText(this.context, R.string.taopai_export_error, Toast.LENGTH_SHORT)
                        .show();
                    MediaModuleTracker.TRACKER.onExportError();
                    notifyError(new RuntimeException("copyForAndroidQ fail"));
                }
            });
        }else {
            notifyComplete(ProjectCompat.getOriginalVideoPath(project));
        }
    }

    private void startStandardExport(SessionBootstrap bootstrap, SessionClient client, boolean ultraFast, int reuseFlag) {
        this.mergeTask = new MergeTask(this.context, this.callback);
        this.mergeTask.start(bootstrap, client, ProjectCompat.getExportFile(this.context, client.getProject()), ultraFast, reuseFlag);
    }

    // Returns the configured reuse code when the untrimmed source file exceeds the size limit, otherwise -1.
    private int computeReuseCode(Project project, TaopaiParams params) {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        long reuseSourceSizeLimit = OrangeUtil.getReuseSourceSizeLimit(params.bizScene, orangeConfig);
        String originPath = ProjectCompat.getOriginalVideoPath(project);
        try {
            long duration = MediaMetadataSupport.getDuration(originPath);
            long length = FileUtil.getFileLength(originPath);
            // Example: a limit of 100 and a length of 150 with matching durations return the reuse
            // code. A length of 80, or a source duration that differs, returns -1. Metadata or
            // file errors also fall through to -1.
            if (length > reuseSourceSizeLimit && ProjectCompat.getSourceDuration(project) == duration) {
                return OrangeUtil.getReuseCode();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    private void notifyError(Exception e) {
        if (this.callback != null) {
            this.callback.onError(e);
        }
    }
}
