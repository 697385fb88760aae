/*
 * Builds analytics hits for the video record, edit, music, cover and share screens and sends them
 * through the UTAnalytics default tracker. Most entry points fill a CommonMap, whose constructor
 * adds the shared static biz_scene value, and pass it through trackButtonEvent or trackEvent to
 * trackControlEvent. trackControlEvent copies the arguments, adds "Page_" to the page name when it
 * is missing and sends a control hit. Exposure and upload events go through sendCustomEvent
 * instead, which adds a fixed event id property. Project-derived values come from ProjectCompat.
 * buildTrackParams merges the query of the TaopaiParams uri with music, topic and record-type
 * fields. bizScene must be set before maps are built, because each CommonMap reads it only once,
 * in its constructor.
 */
package com.taobao.taopai.business.util;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.effect.EffectRes;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.PublishModel;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members. The nested classes group events by screen and share the private page
 * constants and the helpers further down.
 */
public class TPUTUtil {
    /**
     * Shared immutable empty map. trackControlEvent copies its arguments with putAll before
     * sending, so this map is only read and never written.
     */
    private static final Map<String, String> emptyProperties = Collections.emptyMap();

    /**
     * Turns each entry into a "key=value" string, in the map's iteration order, and drops any
     * entry whose key or value is null. For example {a=1, b=null} gives ["a=1"]. A null map
     * returns null, and an empty map returns a zero-length array.
     */
    public static String[] toKeyValueArray(Map<String, String> properties) {
        if (properties == null) {
            return null;
        }

        List<String> array = new ArrayList<>();
        // One builder is reused for every entry. The setLength(0) call inside the loop clears the
        // previous pair before the next one is appended.
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                b.setLength(0);
                b.append(key).append("=").append(value);
                array.add(b.toString());
            }
        }
        return array.toArray(new String[array.size()]);
    }

    /**
     * Sends a custom hit named eventId on pageName, with no "Page_" prefixing and no null checks.
     * The event id property is set after the caller's properties, so a caller value under
     * "_field_event_id" is replaced by "2201".
     */
    public static void sendCustomEvent(String pageName, String eventId, @NonNull Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
        builder.setEventPage(pageName);
        builder.setProperties(properties);
        builder.setProperty("_field_event_id", "2201");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The VideoWatch button events each pass a fresh CommonMap, so the hit carries biz_scene as it
     * stood when the map was built.
     */
    public static void trackReplaceMusicClick() {
        trackButtonEvent(PAGE_VIDEO_WATCH, "VideoWatch_Replacemusic", new CommonMap());
    }

    public static void trackDuangClick() {
        trackButtonEvent(PAGE_VIDEO_WATCH, "VideoWatch_Duang", new CommonMap());
    }

    public static void trackFilterClick() {
        trackButtonEvent(PAGE_VIDEO_WATCH, "VideoWatch_Filter", new CommonMap());
    }

    public static void trackSubtitleClick() {
        trackButtonEvent(PAGE_VIDEO_WATCH, "VideoWatch_Subtitle", new CommonMap());
    }

    public static void trackMusicAddClick() {
        trackButtonEvent(PAGE_VIDEO_WATCH, "VideoWatch_MusicAdd", new CommonMap());
    }

    /**
     * Recording-screen events pass the empty shared map. They still carry biz_scene, because
     * trackControlEvent seeds its copy from a new CommonMap.
     */
    public static void trackCountdownClick() {
        trackEvent(PAGE_VIDEO_RECORDING, "VideoRecording_Countdown");
    }

    public static void trackPreviewClick() {
        trackEvent(PAGE_VIDEO_RECORDING, "VideoRecording_Preview");
    }

    public static void trackDeleteClick() {
        trackEvent(PAGE_VIDEO_RECORDING, "VideoRecording_Delete");
    }

    /**
     * Works like sendCustomEvent but adds no event id property. A null args skips setProperties,
     * so the hit has no caller properties.
     */
    public static void sendOptionalEvent(String page, String key, Map<String, String> args) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(key);
        builder.setEventPage(page);
        if (args != null) {
            builder.setProperties(args);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Asks the default tracker to skip page tracking for the given page object.
     */
    static void skipPage2(Object o) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(o);
    }

    /**
     * Reported on "Page_itemlist". Because that name already starts with "Page_",
     * trackControlEvent leaves it unchanged.
     */
    public static void trackItemSelected(String itemId) {
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("item_id", itemId);
        trackButtonEvent(PAGE_ITEM_LIST, "item", args);
    }

    public static void trackCutClick() {
        trackButtonEvent(PAGE_VIDEO_WATCH, "VideoWatch_Cut", new CommonMap());
    }

    /**
     * The caller's flag is sent as is under "mode" on the recording page.
     */
    public static void trackModeSwitch(String flag) {
        Map<String, String> args = new CommonMap<>();
        args.put("mode", flag);
        trackButtonEvent(PAGE_VIDEO_RECORDING, "Switch", args);
    }

    /**
     * Page names without the "Page_" prefix get it added in trackControlEvent, so "VideoWatch" is
     * reported as "Page_VideoWatch". PAGE_ITEM_LIST already has the prefix and passes unchanged.
     */
    private static final String PAGE_VIDEO_WATCH = "VideoWatch";
    private static final String PAGE_VIDEO_SHARE = "VideoShare";
    private static final String PAGE_ITEM_LIST = "Page_itemlist";
    private static final String PAGE_VIDEO_MUSIC = "VideoMusic";
    private static final String PAGE_VIDEO_CLASS_MUSIC = "VideoClassMusic";
    private static final String PAGE_VIDEO_SELECT = "VideoSelect";
    private static final String PAGE_VIDEO_RECORDING = "VideoRecording";
    private static final String PAGE_QNA_HOME = "VideoRecord";

    public static class VideoExport {

        /**
         * Hands the activity to skipPage2, so the tracker skips its page.
         */
        public static void skipActivityPage(Activity activity) {
            skipPage2(activity);
        }

        public static void trackPublishClick() {
            // Sends emptyProperties, but the hit still gains biz_scene when trackControlEvent
            // copies the map.
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "Publish", emptyProperties);
        }
    }

    public static class VideoCover {
        public static void trackCoverClick() {
            Map<String, String> args = new CommonMap<>();
            // The cover property is always the literal "2" for this click.
            args.put("cover", "2");
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "VideoShare_Cover", args);
        }

        public static void trackUploadClick() {
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "upload", new CommonMap());
        }

        public static void trackCoverReplacementSure(int coverChangedTime) {
            // Collapses the change count to a flag: zero or a negative count gives "0", and for
            // example 3 gives "1".
            String ct = coverChangedTime <= 0 ? "0" : "1";
            Map<String, String> args = new CommonMap<>();
            args.put("cover", ct);
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "VideoShare_CoverReplacementSure", args);
        }
    }

    public static class QNBindGoods {
        /**
         * Joins the item ids of the non-null entries with commas. isFirst keeps a comma from being
         * put before the first id. For example ids 11, null, 12 give "11,12", and an empty list
         * gives "". A null list throws NullPointerException in the for-each loop.
         */
        public static void trackGoodsItemSure(ArrayList<GoodsListItemModel> selectedMaterials) {
            Map<String, String> args = new CommonMap<>();
            boolean isFirst = true;
            StringBuilder sb = new StringBuilder();
            for (GoodsListItemModel material : selectedMaterials) {
                if (material == null) {
                    continue;
                }
                if (isFirst) {
                    sb.append(material.itemId);
                    isFirst = false;
                } else {
                    sb.append(",").append(material.itemId);
                }
            }
            args.put("item_id", sb.toString());
            // The page "itemlist" is reported as "Page_itemlist" after prefixing.
            TPUTUtil.trackControlEvent("itemlist", "Button", "item-sure", args);
        }
    }

    public static class VideoTag {
        public static void trackLabelSure(int labelCount) {
            Map<String, String> args = new CommonMap<>();
            // The count is turned into a decimal string by concatenation, for example 3 becomes
            // "3".
            args.put("labelnum", "" + labelCount);
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "VideoShare_LabelSure", args);
        }
    }

    public static class VideoImport {
        /**
         * The channel is added only when params is non-null. Otherwise the hit carries just
         * biz_scene.
         */
        public static void trackImportDelete(TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            if (params != null){
                args.put("channel", params.bizScene);
            }
            TPUTUtil.trackControlEvent("Import_Video", "Button", "Import_delete", args);
        }

        public static void trackImportNext(TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            if (params != null){
                args.put("channel", params.bizScene);
            }
            TPUTUtil.trackControlEvent("Import_Video", "Button", "Import_next", args);
        }
    }

    public static class VideoPreview {
        /**
         * Every VideoPreview method except trackFilterExposure reads vo's fields directly, so vo
         * must be non-null. The "bizScene" key differs from the "biz_scene" key that CommonMap
         * seeds, so both are sent.
         */
        public static void trackCutClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_Cut", args);
        }

        public static void trackDuangClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_Duang", args);
        }

        public static void trackFilterClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_Filter", args);
        }

        public static void trackSubtitleClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            // This preview subtitle event is named "VideoWatch_zimu", while the top-level
            // trackSubtitleClick sends "VideoWatch_Subtitle".
            trackButtonEvent("VideoPreview", "VideoWatch_zimu", args);
        }

        public static void trackMusicAddClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_MusicAdd", args);
        }

        public static void trackReplaceMusicClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_Replacemusic", args);
        }

        public static void trackMusicClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_Music", args);
        }

        /**
         * The name is put before the biz fields. A null name goes into the map, which HashMap
         * permits.
         */
        public static void trackFilterSelected(TaopaiParams vo, String name) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("FilterName", name);
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "Filter_Click", args);
        }

        /**
         * tid is sent under MusicID, the same key the top-level delete events use.
         */
        public static void trackMusicDeleteClick(TaopaiParams vo, String tid) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            args.put("MusicID", tid);
            trackButtonEvent("VideoPreview", "VideoWatch_Musicdelete", args);
        }

        public static void trackCoverClick(TaopaiParams vo) {
            Map<String, String> args = new TPUTUtil.CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackButtonEvent("VideoPreview", "VideoWatch_cover", args);
        }

        public static void trackCustomGroup(TaopaiParams vo, String groupName) {
            Map<String, String> args = new CommonMap<>();
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            args.put("groupName", groupName);
            trackButtonEvent("VideoPreview", "VideoWatch_Custom", args);
        }

        /**
         * Filter exposure goes out as a custom event on "Page_VideoPreview" with the fixed event
         * id added, not as a control hit.
         */
        public static void trackFilterExposure(String s) {
            Map<String, String> args = new CommonMap<>();
            args.put("FilterName", s);
            sendCustomEvent("Page_VideoPreview", "Page_VideoPreview_Filter_content_Exposure", args);
        }

        /**
         * project may be null, and then only the biz fields are sent. MusicID is added only when
         * there is a recorder audio track, and FilterName only when there is an editor filter
         * resource. vo is still required.
         */
        public static void trackNextClick(TaopaiParams vo, Project project) {
            Map<String, String> args = new CommonMap<>();
            if (project != null) {
                AudioTrack audio = ProjectCompat.getRecorderAudioTrack(project);
                if (audio != null) {
                    args.put("MusicID", ProjectCompat.getTid((Track) audio));
                }
                FilterRes1 filter1 = ProjectCompat.getEditorFilterRes(project);
                if (filter1 != null) {
                    args.put("FilterName", filter1.name);
                }
            }
            args.put("biztype", vo.bizType);
            args.put("bizScene", vo.bizScene);
            trackControlEvent("VideoPreview", "Button", "VideoWatch_Next", args);
        }
    }

    /**
     * Both project and vo must be non-null, because buildTrackParams reads vo's fields. The fields
     * set here are added after buildTrackParams, so they replace any uri query parameter of the
     * same name.
     */
    public static void trackNextClick(Project project, TaopaiParams vo) {
        AudioTrack audio = ProjectCompat.getRecorderAudioTrack(project);
        Map<String, String> args = buildTrackParams(vo, audio);
        args.put("spm-cnt", "a2141.9076461");
        args.put("record_time", "" + ProjectCompat.getDurationMillis(project));
        args.put("filter", ProjectCompat.getEditorFilterName(project));
        // "cut" and "cutDelete" both come from isCutDelete and so always hold the same "1" or "0".
        args.put("cut", ProjectCompat.isCutDelete(project) ? "1" : "0");
        args.put("cutDelete", ProjectCompat.isCutDelete(project) ? "1" : "0");
        // duang is a ";"-terminated list of effect codes, for example "Heartbeat;404;". It is ""
        // when the project has no effect group.
        args.put("duang", effectTrackCodes(ProjectCompat.getEffectGroup(project)));
        trackControlEvent(PAGE_VIDEO_WATCH, "Button", "VideoWatch_Next", args);
    }

    /**
     * The integer type is sent as its decimal string.
     */
    public static void trackMusicSelected(@NonNull MusicInfo selectedMusic) {
        Map<String, String> args = new CommonMap<>();
        args.put("music_id", selectedMusic.musicId);
        args.put("music_type", "" + selectedMusic.type);
        trackControlEvent(PAGE_VIDEO_WATCH, "Button", "VideoWatch_MusicSelected", args);
    }

    /**
     * The AudioTrack is cast to Track to read its tid.
     */
    public static void trackMusicDelete(AudioTrack audio) {
        Map<String, String> args = new CommonMap<>();
        args.put("MusicID", ProjectCompat.getTid((Track) audio));
        trackControlEvent(PAGE_VIDEO_WATCH, "Button", "VideoWatch_Musicdelete", args);
    }

    /**
     * Sends the same event as trackMusicDelete, for callers that already hold the music id.
     */
    public static void trackMusicDeleteById(String musicId) {
        Map<String, String> args = new CommonMap<>();
        args.put("MusicID", musicId);
        trackControlEvent(PAGE_VIDEO_WATCH, "Button", "VideoWatch_Musicdelete", args);
    }

    public static void trackMusicClick() {
        trackControlEvent(PAGE_VIDEO_WATCH, "Button", "VideoWatch_Music", new CommonMap());
    }

    /**
     * Reported on "Page_VideoRecord", because PAGE_QNA_HOME holds "VideoRecord".
     */
    public static class QNA {
        public static void trackProblemChange() {
            trackControlEvent(PAGE_QNA_HOME, "Button", "Problemchange", new CommonMap());
        }
    }

    public static class SelectMusic {
        /**
         * All SelectMusic events are reported on the VideoMusic page. params is optional. Its
         * bizScene goes under P_BIZ_SCENE, which is the key CommonMap seeds, so it replaces the
         * static default.
         */
        public static void trackMusicClassify(String type, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", type);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackButtonEvent(PAGE_VIDEO_MUSIC, "MusiClass", args);
        }

        public static void trackAuditions(String musicId, String musicType, String source, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            args.put("page", source);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackButtonEvent(PAGE_VIDEO_MUSIC, "Auditions", args);
        }

        /**
         * Exposure is sent as a custom event with an explicit "Page_VideoMusic" page and the fixed
         * event id property.
         */
        public static void trackMusicExposure(String musicId, String musicType, String source, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            args.put("page", source);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            sendCustomEvent("Page_VideoMusic", "Page_VideoMusic_Music_Exposure", args);
        }

        public static void trackMusicSelected(String musicId, String musicType, String source, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            args.put("page", source);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackButtonEvent(PAGE_VIDEO_MUSIC, "MusicSelected", args);
        }

        /**
         * musicId and musicType are always sent. state is sent only when it is a non-empty string
         * of decimal digits.
         */
        public static void trackCollection(String musicId, String musicType, String state, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            // the reported state is the inverse of the given one
            if (!TextUtils.isEmpty(state) && TextUtils.isDigitsOnly(state)) {
                // "0" sends "1" and "1" sends "0". Any other digit string is subtracted from 1 as
                // well, so "5" gives "-4". A digit string beyond the int range makes
                // Integer.valueOf throw NumberFormatException. A signed value such as "-1" fails
                // isDigitsOnly and is left out.
                args.put("state", String.valueOf(1 - Integer.valueOf(state)));
            }
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackControlEvent(PAGE_VIDEO_MUSIC, "Button", "Collection", args);
        }
    }

    /**
     * Mirrors SelectMusic but reports on the VideoClassMusic page. trackCollection inverts state
     * in the same way, and exposure uses "Page_VideoClassMusic".
     */
    public static class SelectOtherMusic {

        public static void trackCollection(String musicId, String musicType, String state, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            // the reported state is the inverse of the given one
            if (!TextUtils.isEmpty(state) && TextUtils.isDigitsOnly(state)) {
                args.put("state", String.valueOf(1 - Integer.valueOf(state)));
            }
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackControlEvent(PAGE_VIDEO_CLASS_MUSIC, "Button", "Collection", args);
        }

        public static void trackAuditions(String musicId, String musicType, String source, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            args.put("page", source);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackButtonEvent(PAGE_VIDEO_CLASS_MUSIC, "Auditions", args);
        }

        public static void trackMusicExposure(String musicId, String musicType, String source, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            args.put("page", source);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            sendCustomEvent("Page_VideoClassMusic", "Page_VideoClassMusic_Music_Exposure", args);
        }

        public static void trackMusicSelected(String musicId, String musicType, String source, TaopaiParams params) {
            Map<String, String> args = new CommonMap<>();
            args.put("Musicclassify", musicType);
            args.put("MusicID", musicId);
            args.put("page", source);
            if (params != null) {
                args.put(P_BIZ_TYPE, params.bizType);
                args.put(P_BIZ_SCENE, params.bizScene);
            }
            trackButtonEvent(PAGE_VIDEO_CLASS_MUSIC, "MusicSelected", args);
        }
    }

    /**
     * Share-page events. The simple ones go through trackEvent with the empty shared map, so they
     * carry only biz_scene.
     */
    public static class VideoShare {
        public static void trackSaveVideo() {
            trackEvent(PAGE_VIDEO_SHARE, "SaveVideo");
        }

        public static void trackLabelClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Label");
        }

        public static void trackCoverChoice() {
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "VideoShare_CoverChoice", new CommonMap());
        }

        public static void trackVariableChange(int variableLevel) {
        }


        public static void trackCutClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Cut");
        }

        public static void trackSubtitleClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Subtitle");
        }

        public static void trackItemClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Item");
        }

        public static void trackStorageClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Storage");
        }

        public static void trackPositionClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Position");
        }

        public static void trackWeitaoClick() {
            trackEvent(PAGE_VIDEO_SHARE, "VideoShare_Weitao");
        }

        /**
         * project, vo and mPublishModel must all be non-null. The publish flags are read first,
         * and the rest of the map is built on top of buildTrackParams.
         */
        public static void trackNextSure(Project project, TaopaiParams vo, PublishModel mPublishModel) {
            boolean publishModel = mPublishModel.isSaveToDCIM();
            boolean isShowWeitao = mPublishModel.isPushToWeitao();
            AudioTrack recorderAudioTrack = ProjectCompat.getRecorderAudioTrack(project);
            Map<String, String> args = buildTrackParams(vo, recorderAudioTrack);
            args.put("spm-cnt", "a211fk.10471558");
            String templateId = ProjectCompat.getTemplateId(project);
            if (templateId != null) {
                args.put("TemplateID", templateId);
            }
            StickerTrack stickerTrack = ProjectCompat.getStickerTrack(project);
            if (stickerTrack != null) {
                // The sticker's tid and metadata name are added only when the project has a
                // sticker track.
                args.put("EmojiID", ProjectCompat.getTid(stickerTrack));
                args.put("EmojiName", ProjectCompat.getTrackMetadata(stickerTrack).name);
            }
            args.put("variable", ProjectCompat.getSpeedLevel(project) + "");
            // getFaceInfo is called twice, once for the null check and once for the name.
            if (ProjectCompat.getFaceInfo(project) != null) {
                args.put("face", ProjectCompat.getFaceInfo(project).name);
            }
            // duang and magic are both built from the same effect group, so they carry the same
            // code string.
            args.put("duang", effectTrackCodes(ProjectCompat.getEffectGroup(project)));
            args.put("cutDelete", ProjectCompat.isCutDelete(project) ? "1" : "0");
            args.put("FilterName", ProjectCompat.getEditorFilterName(project));
            args.put("magic", effectTrackCodes(ProjectCompat.getEffectGroup(project)));
            // Sent as "true" or "false" from Boolean formatting, unlike the "1"/"0" flags around
            // it.
            args.put("weitao", String.valueOf(isShowWeitao));
            String sourceId = mPublishModel.getSourceId();
            if (!TextUtils.isEmpty(sourceId)) {
                args.put("item_id", sourceId);
            }
            // publish_model is "1" when the project came from local media and "0" otherwise.
            args.put("publish_model", ProjectCompat.isFromLocalToPublish(project) ? "1" : "0");
            // save_local is the inverse of isSaveToDCIM: true gives "0" and false gives "1".
            args.put("save_local", publishModel ? "0" : "1");
            trackControlEvent(PAGE_VIDEO_SHARE, "Button", "VideoShare_NextSure", args);
        }
    }

    public static class VideoSelect {
        public static void trackRecordClick() {
            trackEvent(PAGE_VIDEO_SELECT, "VideoSelect_Record");
        }

        public static void trackManageClick() {
            trackEvent(PAGE_VIDEO_SELECT, "VideoSelect_Manage");
        }

        /**
         * Sends no hit. It updates the activity's page properties, which the tracker attaches to
         * that page.
         */
        public static void trackVideoCount(Activity activity, int ok, List<VideoInfo> selected) {
            trackVideoCountDetail(activity, ok, selected);
        }

        private static void trackVideoCountDetail(Activity activity, int ok, List<VideoInfo> selected) {
            Map<String, String> params = new CommonMap<>();
            // videonumber is the caller's ok count. is_ok_number is the size of the selected list,
            // or 0 when the list is null.
            params.put("videonumber", "" + ok);
            params.put("is_ok_number", "" + (selected == null ? 0 : selected.size()));
            params.put("spm-cnt", "a211fk.10471485");
            updatePageProperties2(activity, params);
        }
    }

    public static class VideoEdit {

        /**
         * These edit events pass an already prefixed "Page_VideoWatch", which trackControlEvent
         * leaves unchanged.
         */
        public static void trackCutSure() {
            trackControlEvent("Page_VideoWatch", "Button", "VideoWatch_CutSure", new CommonMap());
        }

        /**
         * Maps effect ids 401, 402 and 403 to the same names effectTrackCodes uses. Any other id
         * leaves magicName as "".
         */
        public static void mapEffectMagic(EffectRes effectRes) {
            Map<String, String> ut = new CommonMap<>();
            String magicName = "";
            switch (effectRes.id) {
                case 401:
                    magicName = "404";
                    break;
                case 402:
                    magicName = "Heartbeat";
                    break;
                case 403:
                    magicName = "Doodle";
                    break;
            }
            ut.put("magic", magicName);
        }

        public static void trackFilterSelected(String name) {
            Map<String, String> ut = new CommonMap<>();
            ut.put("FilterName", name);
            trackControlEvent("Page_VideoWatch", "Button", "Filter_Click", ut);
        }

        /**
         * The revoke property always carries the same fixed literal.
         */
        public static void trackDuangMagicRevoke() {
            Map<String, String> ut = new CommonMap<>();
            ut.put("revoke", "\u64a4\u9500");
            trackControlEvent("Page_VideoWatch", "Button", "VideoWatch_Duangmagic", ut);
        }

        public static void reportRecordFailure() {
            TPAppMonitorUtil.commitImportFailure("", "3", "fail to record null video");
        }


        /**
         * Content exposure is a custom event on "Page_VideoWatch", keyed by the filter name.
         */
        public static void trackFilterContentExposure(String filterName) {
            Map<String, String> ut = new CommonMap<>();
            ut.put("FilterName", filterName);
            sendCustomEvent("Page_VideoWatch", "Page_VideoWatch_Filter_content_Exposure", ut);
        }

        public static void trackFilterPageExposure() {
            sendCustomEvent("Page_VideoWatch", "Page_VideoWatch_Filter_Exposure", new CommonMap());
        }

        public static void onFilterUpdate(String filterName) {

        }
    }

    /**
     * Every control hit goes through this method. If pageName, action or suffix is null, nothing
     * is sent or logged. args must be non-null, because putAll reads it.
     */
    public static void trackControlEvent(String pageName, String action, String suffix,
                                         @NonNull Map<String, String> args) {
        if (pageName != null && action != null && suffix != null) {
            // The new CommonMap already holds biz_scene from the static field at send time. The
            // caller's entries are copied afterwards, so a biz_scene in args wins. Copying also
            // leaves the caller's map, including the immutable emptyProperties, untouched.
            Map<String, String> safeArgs = new CommonMap<>();
            safeArgs.putAll(args);
            // page names are sent with the Page_ prefix
            String page = pageName.startsWith("Page_")
                    ? pageName
                    : "Page_" + pageName;
            // The control name is CT.valueOf(action) followed by "-" and suffix, so action must be
            // a name CT.valueOf accepts. Every caller here passes "Button". For the page,
            // "VideoShare" becomes "Page_VideoShare".
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
                    page, CT.valueOf(action) + "-" + suffix);
            builder.setProperties(safeArgs);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            // The log line shows the raw pageName, before prefixing.
            TPLogUtils.logWarning("commit UT : " + pageName + " : " + action + " : " + suffix);
        }
    }

    /**
     * Shorthand for a button hit with no extra properties beyond biz_scene.
     */
    static void trackEvent(String page, String key) {
        trackButtonEvent(page, key, emptyProperties);
    }

    /**
     * Fixes the action to "Button" for trackControlEvent.
     */
    static void trackButtonEvent(String page, String key, @NonNull Map<String, String> args) {
        trackControlEvent(page, "Button", key, args);
    }

    /**
     * Updates the tracker's properties for the page object o instead of sending a hit.
     */
    static void updatePageProperties2(Object o, Map<String, String> args) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(o, args);
    }

    /**
     * Starts from a CommonMap holding biz_scene. When vo and its uri are present, adds the uri's
     * query parameters. Any exception while parsing is swallowed, and the keys added before it
     * stay.
     */
    private static CommonMap<String, String> buildCommonParams(@Nullable TaopaiParams vo) {
        CommonMap<String, String> args = new CommonMap<>();
        if (vo != null) {
            String uri = vo.uri;
            if (uri != null) {
                try {
                    parseUriQuery(args, uri);
                } catch (Exception ignored) {
                }
            }
        }
        return args;
    }

    /**
     * Copies each query parameter name with its first value. For "?a=1&a=2&b=3" it puts a=1 and
     * b=3. A query key named biz_scene replaces the seeded default.
     */
    private static void parseUriQuery(Map<String, String> args, String uri) throws Exception {
        Uri dataUri = Uri.parse(uri);
        Set<String> names = dataUri.getQueryParameterNames();
        for (String key : names) {
            String value = dataUri.getQueryParameter(key);
            args.put(key, value);
        }
    }

    /**
     * vo must be non-null. buildCommonParams tolerates null, but the next line reads vo.bizScene.
     * That value overwrites any biz_scene taken from the uri query.
     */
    public static CommonMap<String, String> buildTrackParams(TaopaiParams vo, AudioTrack audio) {
        CommonMap<String, String> ret = buildCommonParams(vo);
        ret.put("biz_scene", vo.bizScene);
        String tId = ProjectCompat.getTid((Track) audio);
        // Music fields are added only when the audio track yields a non-empty tid.
        if (!TextUtils.isEmpty(tId)) {
            ret.put("music_id", tId);
            ret.put("music_name", ProjectCompat.getTrackMetadata((Track) audio).name);
        }
        // The topic fields are added together, keyed on a non-empty topicId. topic_type is built
        // by string concatenation.
        if (!TextUtils.isEmpty(vo.topicId)) {
            ret.put("topic_id", vo.topicId);
            ret.put("topic_name", vo.topicTitle);
            ret.put("topic_type", vo.topicType + "");
        }
        // The first matching flag decides record_type: music mock "1", topic mock "2", QnA topic
        // "3", otherwise "0". If both music mock and topic mock are true, the result is "1".
        String recordType = "0";
        if (vo.isMusicMock()) {
            recordType = "1";
        } else if (vo.isTopicMock()) {
            recordType = "2";
        } else if (vo.isQnaTopic()) {
            recordType = "3";
        }
        ret.put("record_type", recordType);
        return ret;
    }

    /**
     * Declared as HashMap because CommonMap always extends HashMap<String,String>. The version is
     * sent as a decimal string on "Page_VideoEntry".
     */
    public static void trackSystemNotSupported(int ver) {
        HashMap<String, String> args = new CommonMap<>();
        args.put("system_version", ver + "");
        trackButtonEvent(PAGE_VIDEO_ENTRY, "Not_Support_System", args);
    }

    private static final String PAGE_VIDEO_ENTRY = "VideoEntry";

    /**
     * 上传 success
     */
    public static void trackUploadSucceed(String wUploadId, String wuploadNo, String scene,
                                          String token, String assist1, String srcScene) {
        // The parameters go under keys with different names: scene goes to srcScene, token to
        // templateId, assist1 to itemId and srcScene to bizScene. Because the CommonMap already
        // holds biz_scene, the event carries both biz_scene and bizScene.
        Map<String, String> args = new TPUTUtil.CommonMap<>();
        args.put("videoId", wUploadId);
        args.put("fileId", wuploadNo);
        args.put("srcScene", scene);
        args.put("templateId", token);
        args.put("itemId", assist1);
        args.put("bizScene", srcScene);
        TPUTUtil.sendCustomEvent("Page_Taopai", "Page_Taopai_upload-succeed", args);
    }


    /**
     * Always a HashMap<String,String> whatever K and V are, so a raw new CommonMap() can be
     * assigned to Map<String,String>. Its constructor reads bizScene once, so later changes to
     * bizScene do not reach maps that already exist.
     */
    public static class CommonMap<K, V> extends HashMap<String, String> {
        public CommonMap() {
            put("biz_scene", bizScene);
        }
    }

    /**
     * P_BIZ_SCENE equals the key CommonMap seeds, so putting under it replaces the default scene.
     */
    private static final String P_BIZ_TYPE = "biz_type";
    private static final String P_BIZ_SCENE = "biz_scene";

    /**
     * Builds one ";"-terminated code per child of the group: 401 gives "404;", 402 "Heartbeat;",
     * 403 "Doodle;", and any other effect just ";". For example children 402, 999, 401 give
     * "Heartbeat;;404;". A null group or a group with no children gives "". Every child must be an
     * EffectTrack, or the cast throws ClassCastException.
     */
    static String effectTrackCodes(@Nullable TrackGroup effectGroup) {
        if (effectGroup == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (Node node : effectGroup.getChildNodes()) {
            int effect = ((EffectTrack) node).getEffect();
            String code = effect == 401 ? "404;" :
                    effect == 402 ? "Heartbeat;" :
                            effect == 403 ? "Doodle;" : ";";
            b.append(code);
        }
        return b.toString();
    }

    /**
     * Public mutable scene value that starts as "". Each CommonMap constructor reads it, including
     * the copy made in trackControlEvent, so it must be assigned before events for a session are
     * built or sent.
     */
    public static String bizScene = "";
}
