/*
 * Defines the extra keys through which a session reports its outcome, and reads them back. Builder
 * fills a Bundle from the project, launch params, share info and errors. The static getters read
 * the same keys from a Bundle or an Intent. putResultData copies those intent extras into a
 * WVResult.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

public class SessionResult {
    public static String getCoverImage(Bundle args) {
        return args.getString("coverImage");
    }

    public static String getVideoUrl(Bundle args) {
        return args.getString("videoURL");
    }

    @Nullable
    public static String getCoverImage(@NonNull Intent intent) {
        return intent.getStringExtra("coverImage");
    }

    @Nullable
    public static String getImagePath(@NonNull Intent extras) {
        return extras.getStringExtra("IMAGE_PATH");
    }

    @Nullable
    public static String getVideoUrl(@NonNull Intent extras) {
        return extras.getStringExtra("videoURL");
    }

    public static void putResultData(Intent intent, WVResult result) {
        // Missing string extras pass null and missing int extras pass 0.
        result.addData("fileId", intent.getStringExtra("fileId"));
        result.addData("fileURL", intent.getStringExtra("fileURL"));
        result.addData("videoId", intent.getStringExtra("videoId"));
        result.addData("height", intent.getIntExtra("height", 0));
        result.addData("width", intent.getIntExtra("width", 0));
        result.addData("duration", intent.getIntExtra("duration", 0));
        result.addData("message", intent.getStringExtra("message"));

        putIntentString(result, intent, "launchUri");
        putIntentString(result, intent, "missionId");
        putIntentString(result, intent, "fileSource");
    }

    private static void putIntentString(WVResult result, Intent intent, String name) {
        result.addData(name, intent.getStringExtra(name));
    }

    public static class Builder {
        /**
         * One Bundle is shared by all calls and is returned by build itself, so later setters
         * overwrite keys written earlier. videoURL, for example, is written by setVideoUrl,
         * applyParams and applyShareInfo, and the last writer wins.
         */
        private final Bundle bundle = new Bundle();

        public Bundle build() {
            return bundle;
        }

        public Builder applyProject(Project project) {
            AudioTrack audioTrack = ProjectCompat.getRecorderAudioTrack(project);
            // Music keys are written only for a non-empty recorder audio track, and the start time
            // is stored as a float.
            if (!ProjectCompat.isEmptyAudio(audioTrack)) {
                bundle.putString("musicPath", audioTrack.getPath());
                float startMillisecond = ProjectCompat.getTimeRangeStartMillis(audioTrack);
                bundle.putFloat("musicStartMs", startMillisecond);
            }

            bundle.putInt("height", project.getHeight());
            bundle.putInt("width", project.getWidth());

            return this;
        }

        public Builder setVideoUrl(String url) {
            bundle.putString("videoURL", url);

            long duration = TPVideoUtil.getVideoDuration(url);
            // The value from TPVideoUtil is divided by 1,000,000 and rounded; for example,
            // 15,600,000 gives 16.
            int captureDuration = (int) Math.round(duration * 1.0 / 1000000);
            bundle.putInt("duration", captureDuration);

            return this;
        }

        public Builder applyParams(TaopaiParams params) {
            // A null params leaves the bundle untouched.
            if (params == null) {
                return this;
            }

            bundle.putString("launchUri", params.uri);
            bundle.putString("selected_pose_id", params.selectedPoseId);

            // videoURL is overwritten only by a non-null path. coverImage, coverUrl and the other
            // strings here are written even when null, replacing earlier values.
            if (params.videoPath != null) {
                bundle.putString("videoURL", params.videoPath);
            }

            bundle.putString("coverImage", params.coverImagePath);
            bundle.putString("coverUrl", params.coverImageCdnUrl);

            bundle.putString("materialId",params.materialId);

            TaopaiParams.RecordingGuide part = params.getRecordingGuide();
            // index is added only when a recording guide exists.
            if (part != null) {
                bundle.putInt("index", part.index);
            }

            return this;
        }

        public Builder setMissionId(String id) {
            bundle.putString("missionId", id);
            return this;
        }

        public Builder applyClient(SessionClient client) {
            // Both setFileSource and applyProject dereference the client's project, so it must be
            // non-null.
            Project project = client.getProject();

            setMissionId(client.getId());
            setFileSource(project);
            applyProject(project);

            return this;
        }

        public Builder setFileId(String fileId) {
            bundle.putString("fileId", fileId);
            return this;
        }

        /**
         * The duration is stored in whole seconds; a value given in milliseconds is rounded.
         */
        public Builder setDuration(int duration, boolean millis) {
            // Float division keeps the fraction for rounding: 2500 ms gives 3, and 2499 ms gives
            // 2.
            bundle.putInt("duration", millis ? Math.round(duration / 1000f) : duration);
            return this;
        }

        public Builder setMessage(String message) {
            bundle.putString("message", message);
            return this;
        }

        public Builder setError(Throwable throwable) {
            // A null throwable leaves any earlier message in place.
            if (throwable != null) {
                bundle.putString("message", throwable.getMessage());
            }

            return this;
        }

        public Builder applyShareInfo(@Nullable ShareVideoInfo shareInfo) {
            // fileId, fileURL and videoId are written even when null, but a null local path keeps
            // the existing videoURL.
            if (shareInfo != null) {
                if (null != shareInfo.mLocalVideoPath) {
                    bundle.putString("videoURL", shareInfo.mLocalVideoPath);
                }

                bundle.putString("fileId", shareInfo.fileId);
                bundle.putString("fileURL", shareInfo.fileUrl);
                bundle.putString("videoId", shareInfo.videoId);
            }

            return this;
        }

        public Builder setFileSource(Project project) {
            Document document = project.getDocument();
            // The first video track decides: a non-empty original path means the video was
            // imported; otherwise it was recorded.
            VideoTrack video = ProjectCompat.getVideo(project, 0);
            String fileSource;
            if (video != null) {
                if (!TextUtils.isEmpty(video.getOriginalPath())) {
                    //导入视频
                    fileSource = "import";
                } else {
                    //录制视频
                    fileSource = "record";
                }
            } else {
                ImageTrack imageTrack = ProjectCompat.findDescendant(document.getDocumentElement(), ImageTrack.class);
                // Without a video, a project with no image track counts as import, as does an
                // image track with an original path. Only an image track without one counts as
                // record.
                if (imageTrack == null || !TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                    fileSource = "import";
                } else {
                    fileSource = "record";
                }
            }

            bundle.putString("fileSource", fileSource);

            return this;
        }
    }
}
