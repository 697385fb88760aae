/*
 * A process-wide singleton that gathers facts about the current video into one VideoCollectInfo
 * and broadcasts them, or a list of images, as JSON through LocalBroadcastManager. setRecordInfo
 * or setImportInfo resets the record and starts a new one, and setProjectInfo fills in the output
 * path and duration. setCutRange followed by updateCutTiming folds in the trim, and
 * reportVideoInfo sends the result. The setters swallow exceptions, so a failure leaves the record
 * only partly filled.
 */
package com.taobao.taopai.business.flares;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.flares.image.ImageCollectInfo;
import com.taobao.taopai.business.flares.video.VideoCollectInfo;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.List;

public class InfoCollect {
    /**
     * The single shared record, cleared each time a record or import starts.
     */
    private VideoCollectInfo videoInfo = new VideoCollectInfo();


    public static InfoCollect getInstance() {
        return InfoCollect.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, which is when INSTANCE is
     * created.
     */
    private static final class InstanceHolder {
        private static InfoCollect INSTANCE = new InfoCollect();
    }

    private InfoCollect() {
        new ImageCollectInfo();
    }


    public void setRecordInfo(Project project, String path) {
        try {
            videoInfo.reset();
            videoInfo.type = "record";
            videoInfo.path = path;
            // The document duration is scaled by 1000 (2.5 becomes 2500) and copied into cutInfo,
            // so an untrimmed video reports its full length.
            videoInfo.duration = project.getDocument().getDuration() * 1000.0F;
            videoInfo.cutInfo.duration = videoInfo.duration;
        } catch (Exception e) {

        }
    }

    /**
     * The parameter shadows the field, hence this.videoInfo. Only origin data is stored here; path
     * and duration stay empty until setProjectInfo.
     */
    public void setImportInfo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        try {
            this.videoInfo.reset();
            this.videoInfo.type = "import";
            this.videoInfo.originPath = videoInfo.getPath();
            this.videoInfo.originDuration = videoInfo.getDuration();
            this.videoInfo.originStart = videoInfo.inPoint;
        } catch (Exception e) {

        }
    }

    public void setProjectInfo(Project project) {
        try {
            // This expects the first child of the root's first child to be a VideoTrack; a cast
            // failure or null is caught, and the duration lines are then skipped.
            videoInfo.path = ((VideoTrack) project.getDocument().getDocumentElement().getFirstChild().getFirstChild()).getPath();
            videoInfo.duration = project.getDocument().getDuration() * 1000.0F;
            videoInfo.cutInfo.duration = videoInfo.duration;
        } catch (Exception e) {

        }
    }

    /**
     * This only stores the bounds; startTime and duration change only when updateCutTiming runs.
     */
    public void setCutRange(long startTime, long endTime) {
        videoInfo.cutInfo.setRange(startTime, endTime);
    }

    /**
     * computeTiming adds rangeStart onto startTime, so each extra call shifts the start again.
     */
    public void updateCutTiming() {
        videoInfo.cutInfo.computeTiming();
    }

    public void reportVideoInfo(Context context) {
        try {
            final com.alibaba.fastjson.JSONObject parentJsonObject = new com.alibaba.fastjson.JSONObject();
            parentJsonObject.put("origin_path", videoInfo.originPath);
            parentJsonObject.put("origin_duration", String.valueOf((long) videoInfo.originDuration));
            parentJsonObject.put("origin_start", String.valueOf((long) videoInfo.originStart));
            parentJsonObject.put("path", videoInfo.path);
            parentJsonObject.put("duration", String.valueOf((long) videoInfo.duration));
            // Times are reported against the original source. With originStart 1000, cut startTime
            // 500 and duration 3000, startTime is 1500 and endTime is 4500; the long casts drop
            // fractions.
            parentJsonObject.put("startTime", String.valueOf((long) (videoInfo.cutInfo.startTime + videoInfo.originStart)));
            parentJsonObject.put("endTime", String.valueOf((long) (videoInfo.cutInfo.startTime + videoInfo.originStart + videoInfo.cutInfo.duration)));
            parentJsonObject.put("type", videoInfo.type);
            // Only receivers registered in this process for "action_report_video" get the JSON
            // string stored under "key_report_video".
            final Intent videoIntent = new Intent();
            videoIntent.setAction("action_report_video");
            videoIntent.putExtra("key_report_video", parentJsonObject.toJSONString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(videoIntent);
        } catch (Exception e) {
            Log.error("InfoCollect", "sendVideoInfo", e);
        }
    }

    public void reportImageInfo(Context context, List<MediaImage> imagePaths) {
        // A null or empty list sends nothing; null entries inside the list are skipped.
        if (imagePaths == null || imagePaths.size() <= 0) {
            return;
        }
        try {
            final com.alibaba.fastjson.JSONArray parentJsonObject = new com.alibaba.fastjson.JSONArray();
            for (MediaImage dataBean : imagePaths) {
                if (dataBean == null) {
                    continue;
                }
                final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("path", dataBean.getPath());
                // Width and height go in as numbers, while the video report sends every number as
                // a string.
                jsonObject.put("width", Long.valueOf(dataBean.getWidth()));
                jsonObject.put("height", Long.valueOf(dataBean.getHeight()));
                parentJsonObject.add(jsonObject);
            }
            final Intent videoIntent = new Intent();
            videoIntent.setAction("action_report_img");
            videoIntent.putExtra("key_report_img", parentJsonObject.toJSONString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(videoIntent);
        } catch (Exception e) {
            Log.error("InfoCollect", "sendImageInfo", e);
        }
    }
}
