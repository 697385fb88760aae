/*
 * Reports user actions on the video recording and video preview pages as analytics events. Each
 * static track method builds a fresh parameter map from the caller's TaopaiParams (biz_type and
 * biz_scene, sometimes more). It then hands the map to TPUTUtil or AliMediaTrackUtils under a
 * fixed page and control name. A static state string is written by setState and read by several of
 * these methods and by the page-property hook of the singleton tracker. setState must therefore
 * run before any event whose report should carry the current mode.
 */
package com.taobao.taopai.social;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class SocialRecordTracker extends RecordPageTracker {
    /**
     * Shared tracker for the recording page; the constructor stays public, so further instances
     * can still be created, but every one of them reads the same static state.
     */
    public static final SocialRecordTracker instance = new SocialRecordTracker();

    /**
     * Current recording mode as a decimal string, e.g. setState(1) stores "1"; it stays null until
     * setState runs, and being static it is shared by every instance and every track method.
     */
    public static String state;

    public SocialRecordTracker() {
        // Hands the recording page name and its identifier string to RecordPageTracker unchanged.
        super("Page_VideoRecording", "a211fk.12543806");
    }

    public static void trackFrameSwitch(int multiple, TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        // maps the speed flag to the reported Frameswitch value
        switch (multiple) {
            // For example multiple 4 reports "0", 1 reports "1", 2 reports "2" and 8 reports "3";
            // any other value matches no case and the event goes out with no Frameswitch key at
            // all.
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
        }
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Frame", params);
    }

    /**
     * Converts by string concatenation, so negative values keep their sign, e.g. -1 becomes "-1";
     * trackModeSwitch later parses this string back into an int.
     */
    public static void setState(int mode) {
        state = "" + mode;
    }

    @Override
    protected void addPageProperties(Map<String, String> map) {
        // Checks for null and empty before adding, so page properties carry no state key until
        // setState has run.
        String current = state;
        if (current != null && !current.equals("")) {
            map.put("state", state);
        }
    }

    /**
     * Sends only the two biz keys, with no state, even though it belongs to the recording page.
     */
    public static void trackDelete(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Delete", params);
    }

    public static void trackToolItem(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "Tool_Item", params);
    }

    /**
     * 导入相册资源
     */
    public static void trackImport(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Import", params);
    }

    /**
     * 显示开拍引导封面
     */
    public static void trackShowPose(TaopaiParams taopaiParams) {
        // Goes out as a custom event rather than a button control event, and is the only map here
        // that also carries biz_code and ugc_scene, the latter taken from onionFittingScene.
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("biz_code", taopaiParams.bizCode);
        params.put("state", state);
        params.put("ugc_scene", taopaiParams.onionFittingScene);
        TPUTUtil.sendCustomEvent("Page_VideoRecording", "Page_VideoRecording_Show-Pose", params);
    }

    /**
     * The cut, cover, duang, filterEntry and music events are filed under the preview page rather
     * than the recording page and carry no state.
     */
    public static void trackCut(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "cut", params);
    }

    public static void trackCover(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "cover", params);
    }

    public static void trackDuang(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "duang", params);
    }

    /**
     * Shares the control name filterEntry with trackRecordFilterEntry; only the page name tells
     * the two events apart.
     */
    public static void trackPreviewFilterEntry(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "filterEntry", params);
    }

    public static void trackPreviewMusic(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "music", params);
    }

    /**
     * 录制页 - 滤镜
     */
    public static void trackRecordFilterEntry(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "filterEntry", params);
    }

    /**
     * 录制页 - 滤镜滑动
     */
    public static void trackFilterSlide(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "Tool_FilterSlide", params);
    }

    public static void trackItemIdsInvalid(TaopaiParams taopaiParams) {
        // Commits through AliMediaTrackUtils with a numeric event id and two null arguments,
        // passing each field as a preformatted key=value string; a null field is formatted as the
        // text null, e.g. itemId=null.
        AliMediaTrackUtils.commitEvent("Page_VideoRecording", 19999, "ItemIdsInvalid", null, null, String.format("%s=%s", "biz_type", taopaiParams.bizType), String.format("%s=%s", "biz_scene", taopaiParams.bizScene), String.format("%s=%s", "biz_code", taopaiParams.bizCode), String.format("%s=%s", "itemIds", taopaiParams.itemIds), String.format("%s=%s", "itemId", taopaiParams.itemId));
    }

    /**
     * 录制页 - 音乐选择
     */
    public static void trackRecordMusic(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Music", params);
    }

    /**
     * 录制页-倍速
     */
    public static void trackRecordSpeed(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Speed", params);
    }

    /**
     * 录制 - confirm
     */
    public static void trackRecordConfirm(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Confirm", params);
    }

    /**
     * 录制 - 预览
     */
    public static void trackRecordPreview(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "RecordPreview", params);
    }

    /**
     * 录制 - 切换视频/图片模式
     */
    public static void trackModeSwitch(TaopaiParams taopaiParams) {
        // Returns before building the map when no mode has been set, because Integer.parseInt
        // below would throw NumberFormatException on null or an empty string.
        if (state == null || state.equals("")) {
            return;
        }
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);

        // Mode 1 reports photo and every other number reports video, e.g. state "0" or "2" gives
        // video; a state that is not a decimal integer would still make parseInt throw.
        String mode = Integer.parseInt(state) == 1 ? "photo" : "video";
        params.put("mode", mode);

        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "Switch", params);
    }

    /**
     * 录制 - 拍照
     */
    public static void trackTakePicture(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "Recording_takePic", params);
    }

    /**
     * 录制页-定时开关
     */
    public static void trackCountdownSwitch(TaopaiParams taopaiParams, int countdownswitch) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        // Reports the inverted flag: countdownswitch 0 is sent as "1" and 1 as "0"; other inputs
        // go through the same subtraction, e.g. 2 becomes "-1".
        params.put("Countdownswitch", "" + (1 - countdownswitch));
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Time", params);
    }

    /**
     * 录制页-摄像头
     */
    public static void trackCameraLens(TaopaiParams taopaiParams, int facing) {
        // Together with the put below this inverts the comparison: facing 1 is reported as
        // cameralens "0" and any other facing value as "1".
        int cameralens = 1 == facing ? 1 : 0;
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("cameralens", cameralens == 1 ? "0" : "1");
        params.put("state", state);
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_CameraLens", params);
    }

    /**
     * 预览页 - next
     */
    public static void trackNext(TaopaiParams taopaiParams, Map<String, String> nextMap) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        // putAll runs after the biz keys, so a nextMap entry named biz_type or biz_scene replaces
        // the value taken from taopaiParams.
        params.putAll(nextMap);
        TPUTUtil.trackControlEvent("Page_VideoPreview", "Button", "next", params);
    }

    /**
     * 录制 - 闪光灯开关
     */
    public static void trackLight(TaopaiParams taopaiParams, int light) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        // Both light_switch and state carry the light argument here; the shared state field is not
        // read.
        params.put("light_switch", String.valueOf(light));
        params.put("state", String.valueOf(light));
        TPUTUtil.trackControlEvent("Page_VideoRecording", "Button", "VideoRecording_Light", params);
    }
}
