/*
 * Reports recording-page analytics. Button taps go out as control events under "VideoRecording"
 * through TPUTUtil.trackControlEvent. Panel and item exposures go out as custom events on
 * "Page_VideoRecording" through TPUTUtil.sendCustomEvent. Most methods copy bizType and bizScene
 * from the given TaopaiParams, so they need a non-null params object. Some methods delegate to
 * inherited trackControl helpers. trackConfirm gathers clip and project state into one event.
 * logCorruptedMedia reports through TrackerFactory with a lazily built message.
 */
package com.taobao.taopai.business.ut;

import android.hardware.Camera;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TPUTUtil.CommonMap;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.common.ITPLoginAdapter;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;
import java.util.Map;

public class RecordPageTracker extends ActivityTracker {

    public static final RecordPageTracker INSTANCE = new RecordPageTracker();

    public RecordPageTracker() {
        super("Page_VideoRecording", "a211fk.12543806");
    }

    /**
     * Lets subclasses reuse these event methods under a different page id and spm-cnt.
     */
    protected RecordPageTracker(String pageId, String spmCnt) {
        super(pageId, spmCnt);
    }

    /**
     * Static, so it needs no instance. uid is sent as an empty string when no login adapter is
     * installed.
     */
    public static void trackHomeButton() {
        Map<String, String> params = new CommonMap<String, String>();
        ITPLoginAdapter loginAdapter = TPAdapterInstance.loginAdapter;
        params.put("uid", null == loginAdapter ? "" : loginAdapter.getUserId());
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Home", params);
    }

    public void trackSwitchTag(TagInfo tag, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        // The tag's tag field is sent as tagId and its desc field as tagName.
        map.put("tagId", tag.tag);
        map.put("tagName", tag.desc);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "SwitchTag", map);
    }

    public void trackFilterEntry() {
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "filterEntry", new CommonMap());
    }

    public void trackShowTag() {
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "ShowTag", new CommonMap());
    }

    public void trackFilterExposure(String name) {
        Map<String, String> map = new CommonMap<>();
        map.put("FilterName", name);
        // An exposure is a custom event, while trackFilterClick sends a control event with the
        // same FilterName key.
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_Filter_content_Exposure", map);
    }

    public void trackFilterClick(String name) {
        Map<String, String> map = new CommonMap<>();
        map.put("FilterName", name);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "Filter_Click", map);
    }

    public void trackReturn() {
        // Delegates to the inherited trackControl helper instead of building a CommonMap here.
        trackControl("VideoRecording_Return");
    }

    public void trackDelete() {
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_delete", new CommonMap());
    }

    /**
     * VideoRecording_Import
     */
    public void trackImport() {
        // Uses the same inherited helper as trackReturn, with the import control name.
        trackControl("VideoRecording_Import");
    }

    public void trackMore() {
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_More", new CommonMap());
    }

    public void trackRecordingStart(TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        // State "0" marks the start. trackRecordingStop sends the same control name with state
        // "1".
        map.put("state", "0");
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Recording", map);
    }

    public void trackBeauty(String type, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        // The caller-supplied type string is sent unchanged.
        map.put("type", type);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "Beauty", map);
    }

    public void trackFilterPanelExposure(TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_Filter_Exposure", map);
    }

    public void trackEmojiOpen(TaopaiParams mParams) {
        // Passes the whole params object to the inherited helper, which picks its own fields.
        trackControlWithParams("VideoRecording_Emoji", mParams);
    }

    public void trackMusicEdit(TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        // Sends only the biz fields, with no music id.
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "Musicedit", map);
    }

    public void trackEmojiSelected(String emojiId, String emojiClassify, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("EmojiID", emojiId);
        map.put("Emojiclassify", emojiClassify);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        // The first argument here is "Page_VideoRecording", where most other control events in
        // this class pass "VideoRecording".
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_EmojiSelected", map);
    }

    public void trackBeautyExposure(TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_Beauty_Exposure", map);
    }

    public void trackFaceBeauty(String type, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();

        // Same shape as trackBeauty but under the FaceBeauty control name.
        map.put("type", type);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);

        TPUTUtil.trackControlEvent("VideoRecording", "Button", "FaceBeauty", map);

    }

    public void trackFaceBeautyExposure(TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_FaceBeauty_Exposure", map);
    }

    public void forwardToMediaTracker() {
        // Sends no page hit itself; the record event is reported only through the
        // MediaModuleTracker singleton.
        MediaModuleTracker.INSTANCE.trackRecordEvent();
    }

    public void trackUseMusic(String musicId, String musicClassify) {
        Map<String, String> map = new CommonMap<>();
        map.put("MusicID", musicId);
        map.put("Musicclassify", musicClassify);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "UseMusic", map);
    }

    public void trackMusic() {
        trackControl("VideoRecording_Music");
    }

    public void trackCountdown(boolean closing) {
        Map<String, String> map = new CommonMap<>();
        // closing true sends "0" and closing false sends "1".
        map.put("Countdownswitch", closing ? "0" : "1");
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Time", map);
    }

    public void trackEmojiItemClick(String emojiID, String emojiItemID, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("EmojiID", emojiID);
        map.put("itemID", emojiItemID);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "Emoji_item_click", map);
    }

    public void trackConfirm(TPClipManager clipManager, Project project, TaopaiParams mParams) {
        // Starts from the map built by TPUTUtil.buildTrackParams using the project's recorder
        // audio track, then adds confirm-specific keys.
        Map params = TPUTUtil.buildTrackParams(mParams, ProjectCompat.getRecorderAudioTrack(project));

        params.put("spm-cnt", "a211fk.12543806");
        // With three recorded clips, size is sent as "3".
        params.put("size", clipManager.getClips().size() + "");

        // Project-derived keys are added only when a project exists. face is added only when face
        // info is present.
        if (null != project) {
            if (null != ProjectCompat.getFaceInfo(project)) {
                params.put("face", ProjectCompat.getFaceInfo(project).name);
            }
            String filterName = ProjectCompat.getEditorFilterName(project);
            params.put("FilterName", filterName);
            int speedLevel = ProjectCompat.getSpeedLevel(project);
            // The speed level is sent unshifted here, whereas trackSpeed adds 2 to its level.
            params.put("variable", String.valueOf(speedLevel));

            StickerTrack stickerTrackParam = ProjectCompat.getStickerTrack(project);
            // EmojiID is taken from the sticker track metadata tid only when the project has a
            // sticker track.
            if (stickerTrackParam != null) {
                params.put("EmojiID",
                    ProjectCompat.getTrackMetadata(stickerTrackParam).tid
                );
            }
        }
        params.put("biz_type", mParams.bizType);
        params.put("biz_scene", mParams.bizScene);
        if (null != clipManager) {
            // record_time is the clip manager's total duration converted to a string.
            params.put("record_time", String.valueOf(clipManager.getTotalDuration()));
        }
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Confirm", params);
    }

    public void trackCameraLens(int facing) {
        // Only CAMERA_FACING_FRONT gives "0"; every other facing value gives "1".
        boolean front = Camera.CameraInfo.CAMERA_FACING_FRONT == facing;
        CommonMap<String, String> param = new CommonMap<>();
        param.put("cameralens", front ? "0" : "1");
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_CameraLens", param);
    }

    public void trackEmojiItemExposure(String emojiID, String emojiItemID, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("EmojiID", emojiID);
        map.put("itemID", emojiItemID);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_Emoji_item_Exposure", map);
    }

    public void trackFrame(int type) {
        CommonMap<String, String> params = new CommonMap<>();

        // Values 4, 1, 2 and 8 map to "0", "1", "2" and "3". Any other value leaves Frameswitch
        // out, but the event is still sent.
        switch (type) {
            case 4:
                params.put("Frameswitch", "0");
                break;
            case 1:
                params.put("Frameswitch", "1");
                break;
            case 2:
                params.put("Frameswitch", "2");
                break;
            case 8:
                params.put("Frameswitch", "3");
                break;
            default:
                break;
        }

        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Frame", params);
    }

    public void trackSpeed(int level, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        // Addition runs before string concatenation, so level 0 is sent as "2" and level -2 as
        // "0".
        map.put("variable", level + 2 + "");
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Speed", map);
    }

    public void trackLight(boolean closing) {
        CommonMap<String, String> params = new CommonMap<>();
        // closing true sends "0" and closing false sends "1".
        params.put("state", closing ? "0" : "1");
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Light", params);
    }

    public void trackRecordingStop(TPClipManager clipManager, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        // State "1" pairs with the "0" sent by trackRecordingStart under the same control name.
        map.put("state", "1");
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        TPUTUtil.trackControlEvent("VideoRecording", "Button", "VideoRecording_Recording", map);

    }

    public void trackEmojiExposure(String emojiID, String emojiClassify, TaopaiParams mParams) {
        Map<String, String> map = new CommonMap<>();
        map.put("EmojiID", emojiID);
        map.put("Emojiclassify", emojiClassify);
        map.put("biz_type", mParams.bizType);
        map.put("biz_scene", mParams.bizScene);
        // A custom exposure event, paired with the control event sent by trackEmojiSelected.
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_VideoRecording_EmojiExposure", map);
    }

    public void logMediaJoinError(Throwable e) {
        // Writes only to the local log; no analytics hit is sent.
        Log.error("VideoRecord", "onMediaJoinError", e);
    }

    public void trackMediaError(MediaFormat trackFormat, Throwable cause) {

    }

    /**
     * Reports a corrupted source media file.
     *
     * @param VideoSegment
     */
    public void logCorruptedMedia(@NonNull final TPVideoBean VideoSegment) {
        // The lambda runs only when the report is actually built, so the file length is read
        // lazily. File.length() returns 0 for a missing file, which gives "flen=0".
        TrackerFactory.create().reportLazy("ERROR_CORRUPTED_MEDIA_FILE", null, () -> {
            long fileSize = new File(VideoSegment.videoFile).length();
            return String
                .format("path=%s flen=%d dur=%d speed=%f", VideoSegment.videoFile, fileSize, VideoSegment.duration,
                    VideoSegment.speed
                );
        });
    }

}
