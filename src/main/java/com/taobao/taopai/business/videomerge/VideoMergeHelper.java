/*
 * Static helpers used around export. trackEditingDone packs project and parameter details into an
 * "Editing_Done" control event for the preview page. copyVideoForAndroidQ copies a MediaStore
 * video into the project's export file off the main thread and reports the resulting absolute
 * path, or null on failure, through OnTPMergeManagerCallback. doInBackground does the copy on a
 * worker thread, and onPostExecute delivers the result on the main thread, which is where
 * VideoMergeExporter's handleAndroidQ lambda runs.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoMergeHelper {
    public static void trackEditingDone(Project project, TaopaiParams params, int speedCodeType, String magicToolId, int segType) {
        Map<String, String> arg = new HashMap<>();
        arg.put("biz_type", params.bizType);
        arg.put("time", String.valueOf(ProjectCompat.getDuration(project)));
        arg.put("template_id", params.materialId);
        arg.put("missionID", params.missionId);
        // Ratios are compared with exact float equality. A value that matches none of the four
        // literals keeps the default 0, the same code as the first branch.
        float ratio = ProjectCompat.getAspectRatio(project);
        int frameSwitch = 0;
        if (ratio == 1.7777778F) {
            frameSwitch = 0;
        }else if (ratio == 0.5625F) {
            frameSwitch = 1;
        }else if (ratio == 0.75F) {
            frameSwitch = 2;
        }else if (ratio == 1.0F) {
            frameSwitch = 3;
        }

        arg.put("frame_switch", String.valueOf(frameSwitch));
        int speedSwitch = 2;
        // Codes -2 through 2 map to 0 through 4 (for example, -1 gives 1). Any other value keeps
        // the default 2, the same as code 0.
        switch(speedCodeType) {
            case -2:
                speedSwitch = 0;
                break;
            case -1:
                speedSwitch = 1;
                break;
            case 0:
                speedSwitch = 2;
                break;
            case 1:
                speedSwitch = 3;
                break;
            case 2:
                speedSwitch = 4;
        }

        arg.put("speed_switch", String.valueOf(speedSwitch));
        AudioTrack music = ProjectCompat.getMusicTrack(project);
        if (music != null) {
            // The music and filter ids are only added when the track exists, but magicTool_id is
            // always put, even when it is null.
            arg.put("music_id", ProjectCompat.getMusicId(music));
        }

        FilterTrack filterTrack = ProjectCompat.getFilterTrack(project);
        if (filterTrack != null) {
            arg.put("filter_id", ProjectCompat.getFilterId(filterTrack));
        }

        arg.put("magicTool_id", magicToolId);
        // A segType of 0 leaves "segment" out of the event entirely.
        if (segType != 0) {
            arg.put("segment", String.valueOf(segType));
        }

        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "Editing_Done", arg);
    }

    public static void copyVideoForAndroidQ(Context context, Project project, long mediaId, OnTPMergeManagerCallback callback) {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            // Resolved when the task object is created, on the calling thread, before any
            // background work starts.
            final File target = ProjectCompat.getExportFile(context, project);

            protected String doInBackground(Void... voids) {
                try {
                    // Example: media id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                        .appendPath(String.valueOf(mediaId))
                        .build();
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                        .openFileDescriptor(uri, "rw");
                    FileUtil.copy(parcelFileDescriptor, this.target);
                    return this.target.getAbsolutePath();
                }catch (Exception e) {
                    Log.error("VideoMergeHelper", "", e);
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (callback != null) {
                    // The callback runs on the main thread, and a null result signals failure.
                    callback.onAndroidQCopyComplete(result);
                }

            }
        };
        // execute uses AsyncTask's default executor, which on current Android runs tasks one after
        // another.
        asyncTask.execute(new Void[0]);
    }

    public interface OnTPMergeManagerCallback {
        void onAndroidQCopyComplete(String path);
    }
}
