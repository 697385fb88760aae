/*
 * Launches other pages from the recorder based on the map's class entry: the image or video picker
 * for import, the video preview of the current recording, or a template segment preview. The
 * preview paths first write recorder or segment clips into the session project. They then pass
 * session data and flags in a Bundle through the controller adapter of the context activity.
 */
package com.taobao.taopai.container.plugin.imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.social.bean.TemplateSegment;

import java.util.Map;

public class CallActivityPlugin extends AbstractRecordPlugin {
    @SuppressLint("PrivateResource")
    private void launchUpload() {

        SocialRecordTracker.trackImport(params);
        // Photo mode opens the image picker with params under one key. Otherwise the video picker
        // gets params under a different key, plus from_record_page set to true.
        if (recorderModel.isPhotoMode()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("pissaro_taopai_param", params);
            TPControllerInstance.getAdapter((Activity) contextRef.get()).nextTo(PageUrlConstants.IMAGE_PICKER_URL, bundle, "imagePicker");
            ((Activity) contextRef.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        } else {// 跳转视频导入页面
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_record_page", true);
            bundle.putSerializable("taopai_enter_param", params);
            TPControllerInstance.getAdapter((Activity) contextRef.get()).nextTo(PageUrlConstants.VIDEO_PICKER_URL, bundle, "videoPicker");
            ((Activity) contextRef.get()).overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }

    }


    private void launchPreview() {
        Project project = sessionClient.getProject();
        // The recorder state and the recorded clips are written into the project, so the preview
        // sees current data.
        recorderModel.applyProject(project);
        ProjectCompat.replaceVideos(project, recorderModel.getClips());

        Bundle bundle = new Bundle();
        sessionClient.fillSessionData(bundle);
        bundle.putBoolean("HIDE_DELETE_BUTTON",true);
        bundle.putSerializable("taopai_enter_param",params);

        // Passes 257 to nextTo, while the template preview passes 259, so the two launches carry
        // distinct codes.
        TPControllerInstance.getAdapter((Activity) contextRef.get()).nextTo(PageUrlConstants.VIDEO_PREVIEW_URL, bundle, 257, "videoPreview");

    }

    @Override
    public void excute(Object obj, PluginCallback callback) {
        // Expects a Map with a class entry. Values other than the three listed are ignored, and
        // the callback is not called.
        Map map = (Map) obj;
        if (map.get("class").equals("activity_upload")) {
            launchUpload();
        } else if (map.get("class").equals("activity_preview")){
            launchPreview();
        } else if (map.get("class").equals("activity_template_preview")){
            // Optional flags take defaults when absent: needDelete becomes false and
            // isRecordSegment becomes true. So a map without them previews a recorded segment,
            // muted, with no delete.
            launchTemplatePreview((TemplateSegment) map.get("Segment"),(Integer) map.get("position"),(Long) map.get("musicseekto"),map.get("needDelete")==null?false:(boolean)map.get("needDelete"),map.get("isRecordSegment")==null?true:(boolean)map.get("isRecordSegment"));
        }
    }

    private void launchTemplatePreview(TemplateSegment Segment,int position,long musicSeekTo,boolean needDelete,boolean isRecordSegment) {
        Project project = sessionClient.getProject();
        // A segment that is not recorded (imported) keeps its sound; a recorded one plays muted.
        ProjectCompat.setUnmuted(project,!isRecordSegment);
        // The segment's clips replace the project's videos, and its label is passed on as the
        // video path.
        ProjectCompat.replaceVideos(project,Segment.clips);
        Bundle bundle = new Bundle();
        bundle.putLong("MUSIC_SEEK_TO",musicSeekTo);
        bundle.putString("VIDEO_PATH",Segment.label);
        bundle.putInt("VIDEO_POSITION",position);
        bundle.putString("BIZ_TYPE",params.bizType);
        bundle.putBoolean("NEED_DELETE",needDelete);
        sessionClient.fillSessionData(bundle);
        TPControllerInstance.getAdapter((Activity) contextRef.get()).nextTo(PageUrlConstants.TEMPLATE_PREVIEW_URL, bundle, 259);
    }

    @Override
    public String getName() {
        return "plugin_callactivity";
    }
}
