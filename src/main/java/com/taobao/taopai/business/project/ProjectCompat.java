/*
 * Static helpers that read and edit the TixelDocument behind a Project. They find well-known
 * children of the root track group, either by name ("video-group", "text-group", "editor-filter"
 * and others) or by track class (AudioTrack, StickerTrack, the face tracks). Most of these lookups
 * create and attach the child when it is missing, so a read can change the document.
 * TrackMetadata1 and Metadata1 objects are attached on demand to hold extra per-track and
 * per-document fields. Times are kept in seconds as floats, and the millisecond and microsecond
 * variants convert at the boundary. Video clips are laid out end to end in the video group, and
 * appendVideoTrack, relayout and clearVideos keep the document duration in step with that layout.
 */
package com.taobao.taopai.business.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.json.Metadata1;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * All members are static and there are no fields, so every call works only on the document reached
 * through its Project or TixelDocument argument.
 */
public class ProjectCompat {

    // region construction

    public static Document createDocument() {
        return Sessions.createDocument();
    }

    // region recorder

    @NonNull
    public static FilterTrack getRecorderFilter(Project project) {
        // Returns the "recorder-filter" track, creating it on first use, so the result is never
        // null.
        return getRecorderFilterTrack(project.getDocument());
    }

    @NonNull
    private static FilterTrack getRecorderFilterTrack(TixelDocument document) {
        // Lookup is by name rather than by type, so this track and the "editor-filter" track can
        // both be FilterTracks under the same root group.
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        FilterTrack track = (FilterTrack) findChildByName(documentElement_2, "recorder-filter");
        if (null == track) {
            track = document.createNode(FilterTrack.class);
            // A newly created recorder filter gets shard mask 131072, the same value given to new
            // skin beautifier, face shaper and sticker tracks.
            track.setShardMask(131072);
            // setNamedChild stamps the name on the track, which is what lets findChildByName find
            // it on the next call.
            setNamedChild(documentElement_2, "recorder-filter", track);
        }
        return track;
    }

    public static float getRecorderVolume(Project project) {
        // Reads the volume of the root's first AudioTrack, which findAudioTrack creates if absent;
        // getRecorderVolume2 reads the video group's volume instead.
        return getRecorderAudioTrack(project).getVolume();
    }

    public static void setRecorderVolume(Project project, float volume) {
        getRecorderAudioTrack(project).setVolume(volume);
    }

    public static int getRecorderFilterIndex(Project project) {
        return getTrackMetadata(getRecorderFilterTrack(project.getDocument())).index;
    }

    public static void setRecorderFilter(Project project, FilterRes1 filterRes) {
        // A null filterRes resets the track instead of applying values; see applyFilterRes.
        applyFilterRes(getRecorderFilter(project), filterRes);
    }

    /**
     * Removes only the first child carrying the name, then appends the new child at the end. The
     * replacement therefore moves to the end of the parent rather than taking the old position. A
     * null child only removes.
     */
    private static void setNamedChild(TrackGroup parent, String name, @Nullable Track child) {
        Track oldChild = findChildByName(parent, name);
        if (null != oldChild) {
            parent.removeChild(oldChild);
        }
        if (null != child) {
            child.setName(name);
            parent.appendChild(child);
        }
    }

    // endregion

    // region Audio

    @NonNull
    public static AudioTrack findAudioTrack(TixelDocument document) {
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        // Matching is by class, so the first AudioTrack under the root is treated as the recorder
        // audio whatever its name. If none exists, an empty one is appended, which is why callers
        // use the result without a null check.
        AudioTrack audioTrack = findChild(documentElement_2, AudioTrack.class);
        if (null == audioTrack) {
            audioTrack = document.createNode(AudioTrack.class);
            documentElement_2.appendChild(audioTrack);
        }
        return audioTrack;
    }

    @NonNull
    public static AudioTrack getRecorderAudioTrack(Project project) {
        return findAudioTrack(project.getDocument());
    }

    @Deprecated
    public static AudioTrack newAudioTrack() {
        // The track comes from a separate, newly made document rather than from any project's
        // document; createAudioTrack uses the project's document instead.
        return Sessions.createDocument().createNode(AudioTrack.class);
    }

    public static AudioTrack createAudioTrack(Project project) {
        // The track is created by the project's document but not attached; setAudioTrack attaches
        // it.
        return project.getDocument().createNode(AudioTrack.class);
    }

    /**
     * The path is stored before the size is read, so a failure in the size step still leaves the
     * path set. File.length gives 0 for a missing file, and a null path throws in the File
     * constructor, which is caught and logged.
     */
    public static void setAudioPath(AudioTrack audioTrack,String audioFile) {
        audioTrack.setPath(audioFile);
        try {
            getTrackMetadata(audioTrack).fileSize = new File(audioFile).length();
        } catch (Exception e) {
            Log.error("ProjectCompat", "", e);
        }
    }

    public static void setAudioType(@NonNull AudioTrack audioTrack, int audioType) {
        getTrackMetadata(audioTrack).audioType = audioType;
    }

    public static void setAudioTypeId(@NonNull AudioTrack audioTrack, int audioTypeId) {
        getTrackMetadata(audioTrack).audioTypeId = audioTypeId;
    }

    public static void layoutGroupMicros(TixelDocument document, TrackGroup group, long inPointMicros, long outPointMicros) {
        // Converts to seconds and passes a length rather than an end point: in 2,000,000 and out
        // 7,000,000 give newInPoint 2 and newDuration 5.
        relayoutRange(document, group, inPointMicros / 1e6f, (outPointMicros - inPointMicros) / 1e6f);
    }

    public static ArrayList<VideoTagInfo> getTemplateVideoTags(Project project) {
        return getProjectMetadata(project).templateVideoTags;
    }

    public static void setVolume2(Project project, float volume) {
        // Sets the volume on the video group, not on the AudioTrack used by setRecorderVolume.
        getVideoGroup(project).setVolume(volume);
    }

    public static void setMute2(Project project, boolean mute) {
        getVideoGroup(project).setMute(mute);
    }

    @Deprecated
    public static void setUnmuted(Project project, boolean flag) {
        setMute2(project, !flag);
    }

    @Deprecated
    public static boolean isUnmuted(Project project) {
        return !isMuted(project);
    }

    public static int getScrollMillis(AudioTrack audioTrack) {
        // Seconds to milliseconds with truncation: 1.2345 s gives 1234.
        return (int) (getScrolls(audioTrack) * 1e3f);
    }

    public static void setTimeRange(AudioTrack audioTrack, float inPoint, float outPoint) {
        // An empty or inverted range removes any time edit instead of storing it. For example, in
        // 3 and out 3 clear it, after which getTimeRangeStart reads 0 and getEndTime falls back to
        // the metadata duration.
        if (inPoint >= outPoint) {
            audioTrack.setTimeEdit(null);
        } else {
            // The edit object comes from Sessions rather than from the track's own document.
            TimeRangeTimeEdit timeEdit = Sessions.createEdit(TimeRangeTimeEdit.class);
            timeEdit.setRangeStart(inPoint);
            timeEdit.setRangeEnd(outPoint);
            audioTrack.setTimeEdit(timeEdit);
        }
    }

    public static void setTimeRangeMillis(AudioTrack audioTrack, float inPointMillis, float outPointMillis) {
        setTimeRange(audioTrack, inPointMillis / 1e3f, outPointMillis / 1e3f);
    }

    public static float getRefInPoint(Track track) {
        return getTrackMetadata(track).refInPoint;
    }

    public static void setRefInPoint(Track track, float refInPoint) {
        getTrackMetadata(track).refInPoint = refInPoint;
    }

    public static float getRefOutPoint(Track track) {
        return getTrackMetadata(track).refOutPoint;
    }

    public static float getScrolls(Track track) {
        return getTrackMetadata(track).scrolls;
    }

    public static void setScrolls(Track track, float scrolls) {
        getTrackMetadata(track).scrolls = scrolls;
    }

    public static void setRefOutPoint(Track track, float refOutPoint) {
        getTrackMetadata(track).refOutPoint = refOutPoint;
    }

    public static void setScrollsMillis(AudioTrack audioTrack, float scrollsMillis) {
        setScrolls(audioTrack, scrollsMillis / 1e3f);
    }

    /**
     * Truncates toward zero, so 2.9996 s gives 2999.
     */
    public static int getInPointMillis(Track track) {
        return (int) (track.getInPoint() * 1e3f);
    }

    public static void setInPointMillis(Track track, int inPointMillis) {
        track.setInPoint(inPointMillis / 1e3f);
    }

    public static int getOutPointMillis(Track track) {
        return (int) (track.getOutPoint() * 1e3f);
    }

    public static void setOutPointMillis(Track track, int outPointMillis) {
        track.setOutPoint(outPointMillis / 1e3f);
    }

    public static int getTimeRangeStartMillis(AudioTrack audioTrack) {
        return (int) (getTimeRangeStart(audioTrack) * 1e3f);
    }

    public static int getDurationMillis(Track track) {
        // Reads the duration stored in metadata, independent of the track's in and out points.
        return (int) (getDuration4(track) * 1e3f);
    }

    /**
     * Seconds held in TrackMetadata1, written by setDuration, setVideo and setMusicTrack; it is 0
     * wherever none of them has run.
     */
    public static float getDuration4(Track track) {
        return getTrackMetadata(track).duration;
    }

    public static long getDurationSeconds(Project project) {
        // Rounds to whole seconds with a floor of 1: 0.4 s gives 1 and 2.5 s gives 3.
        return Math.max(Math.round(project.getDocument().getDuration()), 1L);
    }

    public static int getDurationMillis(Project project) {
        return (int) (project.getDocument().getDuration() * 1e3f);
    }

    public static float getRecorderVolume2(Project project) {
        // Reads the video group's volume, not the AudioTrack volume that getRecorderVolume reads.
        return getVideoGroup(project).getVolume();
    }

    public static void setDurationMicros(Track track, long durationMicros) {
        setDuration(track, durationMicros / 1e6f);
    }

    public static void setDurationMillis(Track track, long durationMillis) {
        setDuration(track, durationMillis / 1e3f);
    }

    public static void setDraftKey(TixelDocument document, String draftKey) {
        // Goes through getDocumentMetadata, which installs a Metadata1 if the document has none.
        getDocumentMetadata(document).draftKey = draftKey;
    }

    public static void setMusic(Project project, MusicInfo musicInfo) {
        setMusicWithOffset(project, musicInfo, 0);
    }

    public static void setMusicWithOffset(Project project, MusicInfo musicInfo, float inPoint) {
        // outPoint and scrolls are both passed as 0; setTimeRange decides from the
        // inPoint/outPoint pair whether a range edit is stored.
        setMusicTrack(project, musicInfo, inPoint, 0, 0);
    }

    public static void setRecorderAudio(Project project, AudioTrack track) {
        // clearAudio first installs an empty track, and setAudioTrack then replaces that with the
        // given one, whose volume is forced to 0.5.
        clearAudio(project);
        track.setVolume(0.5f);
        setAudioTrack(project, track);
    }

    public static void setAudioPathWithMeta(Project project, String path, long inPointMillis, String tid) {
        AudioTrack audioTrack = createAudioTrack(project);
        // The current recorder track is fetched before the new one is installed;
        // getRecorderAudioTrack creates one if the document has none.
        AudioTrack audioTrackRec = getRecorderAudioTrack(project);
        setAudioType(audioTrack, 0);
        setAudioPath(audioTrack, path);
        setTid(audioTrack, tid);
        // Copying the volume from the track still in the document keeps the volume across the
        // replacement done at the end.
        audioTrack.setVolume(audioTrackRec.getVolume());
        // The range end comes from the metadata duration, which is read from the file first.
        // If it does not exceed the start, setTimeRange removes the edit.
        setDurationMillis(audioTrack, MediaMetadataSupport.getDuration(path, 0L));
        setTimeRange(audioTrack, inPointMillis / 1e3f, getDuration4(audioTrack));
        setAudioTrack(project, audioTrack);
    }

    /**
     * With a range edit, the end is the range end; without one, it is the metadata duration in
     * seconds.
     */
    public static float getEndTime(AudioTrack audioTrack) {
        TimeEdit timeEdit = audioTrack.getTimeEdit();
        if (timeEdit instanceof TimeRangeTimeEdit) {
            return ((TimeRangeTimeEdit) timeEdit).getRangeEnd();
        } else {
            return getDuration4(audioTrack);
        }
    }

    /**
     * A null musicInfo leaves an empty AudioTrack in place through clearAudio rather than removing
     * the audio track.
     */
    public static void setMusicTrack(Project project, MusicInfo musicInfo, float inPoint, float outPoint, float scrolls) {
        if (null == musicInfo) {
            clearAudio(project);
        } else {
            AudioTrack audioTrack = createAudioTrack(project);
            audioTrack.setVolume(0.5f);
            setAudioType(audioTrack, 0);
            setAudioPath(audioTrack, musicInfo.filePath);
            setTimeRange(audioTrack, inPoint, outPoint);
            {
                // MusicInfo.duration is divided by 1e3, so it is read as milliseconds: 183000
                // becomes 183.0 s. setAudioPath has already written fileSize into the same
                // metadata object.
                TrackMetadata1 metadata = getTrackMetadata(audioTrack);
                metadata.name = musicInfo.name;
                metadata.tid = musicInfo.musicId;
                metadata.duration = musicInfo.duration / 1e3f;
                metadata.scrolls = scrolls;
            }
            setAudioTrack(project, audioTrack);
        }
    }

    /**
     * Edits the given track in place without attaching it. The duration comes from the file, not
     * from musicInfo.duration; audioType is set to 0 while musicInfo.type goes into audioTypeId.
     */
    public static void setMusicInfo(AudioTrack t, MusicInfo musicInfo) {
        getTrackMetadata(t).name = musicInfo.name;
        setAudioPath(t, musicInfo.filePath);
        setDurationMillis(t, MediaMetadataSupport.getDuration(musicInfo.filePath, 0L));
        setAudioType(t, 0);
        setTid(t, musicInfo.musicId);
        setAudioTypeId(t, musicInfo.type);
        getTrackMetadata(t).coverURL = musicInfo.logo;
    }

    public static void clearAudio(Project project) {
        // Replaces the root's AudioTrack with a new empty one instead of removing it, so
        // findAudioTrack still finds a track and isEmptyAudio reports true for it.
        AudioTrack audioTrack = createAudioTrack(project);
        setAudioTrack(project, audioTrack);
    }

    public static boolean hasAudioPath(Project project) {
        // getRecorderAudioTrack creates a track when none exists, so this check can add one to the
        // document.
        return !isEmptyAudio(getRecorderAudioTrack(project));
    }

    public static boolean hasNoAudioPath(Project project) {
        return !hasAudioPath(project);
    }

    public static boolean hasOriginalAudio(Project project) {
        return isOriginalAudio(getRecorderAudioTrack(project));
    }

    public static boolean hasMusicAudio(Project project) {
        final AudioTrack audioTrack = getRecorderAudioTrack(project);
        // Only audioType 1 counts as music here; type 0 with a path counts as original audio in
        // isOriginalAudio.
        return null != audioTrack && getAudioType(audioTrack) == 1;
    }

    public static boolean isEmptyAudio(@Nullable AudioTrack audioTrack) {
        return audioTrack == null || TextUtils.isEmpty(audioTrack.getPath());
    }

    public static boolean isOriginalAudio(@Nullable AudioTrack audio) {
        // Needs both a non-empty path and audioType 0.
        return !isEmptyAudio(audio) && getAudioType(audio) == 0;
    }

    private static int getAudioType(@Nullable AudioTrack audio) {
        // Gives -1 for a null track, so a missing track matches neither type 0 nor type 1.
        return null == audio ? -1 : getTrackMetadata(audio).audioType;
    }

    public static int getAudioTypeId(@Nullable AudioTrack audio) {
        return null == audio ? 0 : getTrackMetadata(audio).audioTypeId;
    }

    public static void setTid(@Nullable Track t, String tid) {
        getTrackMetadata(t).tid = tid;
    }

    @Nullable
    public static String getTid(@Nullable Track t) {
        return null == t ? null : getTrackMetadata(t).tid;
    }

    /**
     * Builds a MusicInfo from the track's path and metadata, with duration and the in, out and
     * scroll times given in milliseconds.
     */
    public static MusicInfo toMusicInfo(AudioTrack t) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.filePath = t.getPath();
        musicInfo.musicId = getTid(t);
        musicInfo.name = getTrackMetadata(t).name;

        musicInfo.logo = getTrackMetadata(t).coverURL;
        musicInfo.type = getAudioType(t);

        // A zero metadata duration falls back to reading the file's duration in milliseconds, with
        // 0 when it cannot be read.
        if (getTrackMetadata(t).duration == 0f) {
            musicInfo.duration = MediaMetadataSupport.getDuration(t.getPath(), 0L);
        } else {
            musicInfo.duration = getDurationMillis((Track) t);
        }
        MusicInfo.MusicAttr musicAttr = new MusicInfo.MusicAttr();
        musicAttr.scroll = getScrollMillis(t);
        // Without a range edit, in is 0 and out is the full metadata duration, through
        // getTimeRangeStart and getEndTime.
        musicAttr.in = getTimeRangeStartMillis(t);
        musicAttr.out = getEndTimeMillis(t);
        musicInfo.musicAttr = musicAttr;
        return musicInfo;
    }

    public static void setAudioTrack(Project project, @NonNull AudioTrack audioTrack) {
        final TixelDocument document = project.getDocument();
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        // Replaces the first AudioTrack in place, keeping its position, or appends when there is
        // none.
        replaceChildOfType(documentElement_2, AudioTrack.class, audioTrack);
    }

    public static float getTimeRangeStart(AudioTrack audioTrack) {
        // With no range edit the start is 0.
        TimeEdit timeEdit = audioTrack.getTimeEdit();
        if (timeEdit instanceof TimeRangeTimeEdit) {
            return ((TimeRangeTimeEdit) timeEdit).getRangeStart();
        } else {
            return 0;
        }
    }

    // endregion

    // region Effect

    public static boolean isCutDelete(Project project) {
        return getProjectMetadata(project).cutDelete;
    }

    @Nullable
    public static TrackGroup getEffectGroup(Project project) {
        return findEffectGroup(project.getDocument());
    }

    @Nullable
    private static TrackGroup findEffectGroup(TixelDocument document) {
        // Unlike the text, image and video group finders, this one never creates the group and may
        // return null.
        return (TrackGroup) findChildByName(document.getRootTrackGroup(), "effect-group");
    }

    @NonNull
    private static TrackGroup findImageGroup(TixelDocument document) {
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        TrackGroup group = (TrackGroup) findChildByName(documentElement_2, "image-group");
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            setNamedChild(documentElement_2, "image-group", group);
        }
        return group;
    }

    /**
     * Returns null when the video group has no clips; findVideoGroup creates that group if it is
     * missing.
     */
    public static Bitmap getFirstFrame(TixelDocument document) {
        final TrackGroup videoGroup = findVideoGroup(document);

        if (!videoGroup.hasChildNodes()) {
            return null;
        }
        VideoTrack videoTrack = (VideoTrack) videoGroup.getFirstChild();
        // The thumbnail time in milliseconds is (inPoint - startTime) * 1000; for example, inPoint
        // 5 and startTime 3 give 2000.
        int thumbnailTime = (int) ((videoTrack.getInPoint() - videoTrack.getStartTime()) * 1e3f);
        return MediaUtil.getThumbnail(videoTrack.getPath(), thumbnailTime, -1);
    }

    /**
     * Holds effect groups that setEffectGroup has replaced, and updateEffectGroup takes the last
     * of them. The group is created on demand with shard mask 0.
     */
    private static TrackGroup findEffectHistoryGroup(TixelDocument document) {
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        TrackGroup group = (TrackGroup) findChildByName(documentElement_2, "effect-history-group");
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            group.setShardMask(0);
            setNamedChild(documentElement_2, "effect-history-group", group);
        }
        return group;
    }

    @Nullable
    private static TrackGroup getAnimationGroup(TixelDocument document) {
        return (TrackGroup) findChildByName(document.getRootTrackGroup(), "animation-group");
    }

    /**
     * A null group removes any existing "animation-group".
     */
    private static void setAnimationGroup(TixelDocument document, @Nullable TrackGroup group) {
        setNamedChild(document.getRootTrackGroup(), "animation-group", group);
    }

    /**
     * The current effect group's shard mask depends on the overlay argument: 0 while an overlay is
     * being set, 262144 when the overlay is removed with null. The overlay itself is stored as
     * "effect-overlay-group".
     */
    public static void setEffectOverlayGroup(Project project, TrackGroup group) {
        final TixelDocument document = project.getDocument();
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        final TrackGroup effectGroup = findEffectGroup(document);
        if (null != effectGroup) {
            effectGroup.setShardMask(group != null ? 0 : 262144);
        }
        setNamedChild(documentElement_2, "effect-overlay-group", group);
    }

    /**
     * The current effect group is appended to the history group before the new one takes the
     * "effect-group" name, so updateEffectGroup can bring it back later. group must not be null
     * here, since its shard mask is set before it is stored.
     */
    public static void setEffectGroup(Project project, @Nullable TrackGroup group) {
        final TixelDocument document = project.getDocument();
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        final TrackGroup effectHistoryGroup = findEffectHistoryGroup(document);
        final TrackGroup effectGroup = findEffectGroup(document);
        if (null != effectGroup) {
            effectHistoryGroup.appendChild(effectGroup);
        }
        group.setShardMask(262144);
        setNamedChild(documentElement_2, "effect-group", group);
    }

    @NonNull
    public static TrackGroup getTextGroup(Project project) {
        return findTextGroup(project.getDocument());
    }

    @NonNull
    public static TrackGroup findTextGroup(TixelDocument document) {
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        // Created on demand under the name "text-group", so callers never get null.
        TrackGroup group = (TrackGroup) findChildByName(documentElement_2, "text-group");
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            setNamedChild(documentElement_2, "text-group", group);
        }
        return group;
    }

    public static void removeText(Project project, TextTrack textTrack) {
        getTextGroup(project).removeChild(textTrack);
    }

    public static void clearTexts(Project project) {
        clearGroup(getTextGroup(project));
    }

    /**
     * The new text track gets shard mask 65536 but is not attached; addText appends it to the text
     * group.
     */
    public static TextTrack createTextTrack(Project project) {
        TextTrack t = project.getDocument().createNode(TextTrack.class);
        t.setShardMask(65536);
        return t;
    }

    public static void addText(Project project, TextTrack text) {
        // Appends the track directly, without the adoptNode step that addImage performs.
        findTextGroup(project.getDocument()).appendChild(text);
    }

    @NonNull
    public static TrackGroup getImageGroup(Project project) {
        return findImageGroup(project.getDocument());
    }

    public static void removeImage(Project project, ImageTrack text) {
        findImageGroup(project.getDocument()).removeChild(text);
    }

    public static void clearImages(Project project) {
        clearGroup(findImageGroup(project.getDocument()));
    }

    public static void addImage(Project project, ImageTrack image) {
        final TixelDocument document = project.getDocument();
        // adoptNode ties the image to this document before it is appended to the image group.
        ImageTrack adoptedImage = document.adoptNode(image);
        findImageGroup(document).appendChild(adoptedImage);
    }

    /**
     * Searches the document element rather than the root track group, and inserts the image as its
     * first child so it comes before the other children. The image is created only once; later
     * calls only change its path.
     */
    public static void setBackgroundImage(Project p, String s) {
        final TixelDocument document = p.getDocument();
        final Element element = document.getDocumentElement();
        ImageTrack t = (ImageTrack) findChildByName((Track) element, "background-image");
        if (null == t) {
            t = document.createNode(ImageTrack.class);
            t.setName("background-image");
            t.setShardMask(0);
            insertFirst(element, t);
        }
        t.setPath(s);
    }

    public static void setTextRight(TextTrack t, float right) {
        t.setRight(right, 2);
    }

    public static void setTextBottom(TextTrack t, float bottom) {
        t.setBottom(bottom, 2);
    }

    public static void setTextLeft(TextTrack t, float left) {
        t.setLeft(left, 2);
    }

    public static void setTextTop(TextTrack t, float top) {
        t.setTop(top, 2);
    }

    // endregion

    // region Metadata

    @NonNull
    private static Metadata1 getProjectMetadata(Project project) {
        return getDocumentMetadata(project.getDocument());
    }

    /**
     * Any metadata that is not a Metadata1, including none, is replaced by a fresh Metadata1 and
     * the old object is dropped. Callers can therefore write fields without null checks.
     */
    private static Metadata1 getDocumentMetadata(TixelDocument document) {
        final Metadata metadata = document.getMetadata();
        if (metadata instanceof Metadata1) {
            return (Metadata1) metadata;
        } else {
            Metadata1 metadata1 = new Metadata1();
            document.setMetadata(metadata1);
            return metadata1;
        }
    }

    /**
     * Same pattern for a track: metadata of any other type, or none, is replaced with a new
     * TrackMetadata1 that is stored on the track.
     */
    public static TrackMetadata1 getTrackMetadata(@NonNull Track track) {
        final Metadata metadata = track.getMetadata();
        if (metadata instanceof TrackMetadata1) {
            return (TrackMetadata1) metadata;
        } else {
            TrackMetadata1 metadata1 = new TrackMetadata1();
            track.setMetadata(metadata1);
            return metadata1;
        }
    }
    public static void setClipped(VideoTrack t, boolean clipped) {
        getTrackMetadata(t).clipped = clipped;
    }

    public static String getDraftKey(TixelDocument document) {
        return getDocumentMetadata(document).draftKey;
    }

    public static void setRation(Project project, int ration) {
        getProjectMetadata(project).ration = ration;
    }

    @Deprecated
    public static int getRation(Project project) {
        return getProjectMetadata(project).ration;
    }

    // endregion

    // region Video

    @NonNull
    public static TrackGroup getVideoGroup(Project project) {
        return findVideoGroup(project.getDocument());
    }

    /**
     * Created on demand under the name "video-group"; every video lookup in this class goes
     * through here.
     */
    public static TrackGroup findVideoGroup(TixelDocument document) {
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        TrackGroup group = (TrackGroup) findChildByName(documentElement_2, "video-group");
        if (null == group) {
            group = document.createNode(TrackGroup.class);
            group.setName("video-group");
            setNamedChild(documentElement_2, "video-group", group);
        }
        return group;
    }

    public static boolean isVideoGroupEmpty(Project project) {
        final TixelDocument document = project.getDocument();
        TrackGroup group = findVideoGroup(document);
        return !group.hasChildNodes();
    }

    public static int getEndTimeMillis(AudioTrack t) {
        return (int) (getEndTime(t) * 1e3f);
    }

    public static int getVideoCount(Project project) {
        final TrackGroup video_group = findVideoGroup(project.getDocument());
        // Counts every child of the video group.
        return video_group.getChildNodes().getLength();
    }

    /**
     * More than one clip makes the project non-empty right away. A single clip does too when it is
     * marked clipped or has a non-zero getDurationMicros. A clip placed by appendVideoTrack has
     * inPoint equal to startTime, so it gives 0 and does not count on its own.
     */
    public static boolean isEmptyProject(Project project) {
        final TixelDocument document = project.getDocument();
        TrackGroup group = findVideoGroup(document);

        if (group.getChildNodes().getLength() > 1) {
            return false;
        }

        final VideoTrack firstChild = (VideoTrack) group.getFirstChild();
        if (null != firstChild) {
            if (getTrackMetadata(firstChild).clipped) return false;
            if (0 != getDurationMicros(firstChild)) return false;
        }
        // Each later check reads one more kind of content: mute, an audio path, a sticker track,
        // an animation group, effects, texts, and finally the editor filter.
        if (isMuted(project)) return false;
        if (!isEmptyAudio(findAudioTrack(document))) return false;
        if (null != findStickerTrack(document))
            return false;
        if (null != getAnimationGroup(document)) return false;
        final TrackGroup group2 = findEffectGroup(document);
        if (null != group2 && group2.hasChildNodes()) return false;
        if (findTextGroup(document).hasChildNodes()) return false;
        // getEditorFilter creates the filter track if it is absent; the filter counts as empty
        // until it has a colour palette path.
        if (!isFilterEmpty(getEditorFilter(document))) return false;
        return true;
    }

    /**
     * Clearing first resets the document duration to 0, so the first clip starts at 0 and each
     * later clip starts where the one before ends. The raw index is the position in the list,
     * starting at 0.
     */
    public static void replaceVideos(Project project, List<TPVideoBean> videoBeans) {
        clearVideos(project);

        final int size = videoBeans.size();
        for (int i = 0; i < size; ++i) {
            final TPVideoBean videoBean = videoBeans.get(i);
            final VideoTrack video = appendVideo(project);
            // TPVideoBean.duration is treated as milliseconds and converted to microseconds.
            // setVideo has to run before appendVideoTrack, because appendVideoTrack reads the
            // metadata duration that setVideo writes.
            setVideo(video, videoBean.videoFile, TimeUnit.MILLISECONDS.toMicros(videoBean.duration));
            appendVideoTrack(project, video);
            setRawIndex(video, i);
        }
    }

    /**
     * Places the track at the current end of the document and extends the document. With document
     * duration 4 and clip duration 3, in and start become 4, out becomes 7, and the document
     * becomes 7. It does not add the track to any group; appendVideo does that.
     */
    public static void appendVideoTrack(Project project, VideoTrack videoTrack) {
        TixelDocument document = project.getDocument();
        final float duration = getDuration4(videoTrack);
        final float originDuration = document.getDuration();
        final float newDuration = originDuration + duration;
        videoTrack.setInPoint(originDuration);
        videoTrack.setOutPoint(newDuration);
        videoTrack.setStartTime(originDuration);
        document.setDuration(newDuration);
    }

    private static void addVideo(Project project, String videoFile) {
        VideoTrack videoTrack = appendVideo(project);
        setVideoPath(videoTrack, videoFile);
        appendVideoTrack(project, videoTrack);
        // The count already includes the new clip, so the first clip added to an empty group gets
        // raw index 1.
        setRawIndex(videoTrack, getVideoCount(project));
    }

    /**
     * index only sets the raw index; the clip is still appended at the end of the group and of the
     * timeline. duration is passed to setVideo as microseconds.
     */
    public static void addVideoAt(Project project, int index, String path, long duration) {
        VideoTrack appendVideo = appendVideo(project);
        setVideo(appendVideo, path, duration);
        appendVideoTrack(project, appendVideo);
        setRawIndex(appendVideo, index);
    }

    /**
     * When item returns null, nothing changes and false is returned. Otherwise the remaining clips
     * are packed end to end from 0, and the document duration becomes the last clip's out point.
     */
    public static boolean removeVideoByIndex(TixelDocument document, int index) {
        TrackGroup group = findVideoGroup(document);
        Node item = group.getChildNodes().item(index);
        if (null != item) {
            group.removeChild(item);
            relayout(document, group);
        }
        return null != item;
    }

    public static void removeVideoAt(Project project, int index) {
        removeVideoByIndex(project.getDocument(), index);
    }

    /**
     * Empties the project: no videos (duration 0), no audio, texts or images.
     */
    public static void reset(Project project) {
        clearVideos(project);
        clearAudio(project);
        clearTexts(project);
        clearImages(project);
    }

    public static void clearVideos(Project project) {
        final TixelDocument document = project.getDocument();
        clearGroup(findVideoGroup(document));
        // An emptied group means zero length, so the duration is reset directly rather than
        // through relayout.
        document.setDuration(0);
    }

    public static float getDuration(Project project) {
        final TixelDocument document = project.getDocument();
        return document.getDuration();
    }

    /**
     * For each bean, only the first clip with the same path is removed. break leaves the child
     * iteration right after the list has been changed by the removal. The clips are packed again
     * once at the end.
     */
    @Deprecated
    public static void removeVideos(Project project, List<TPVideoBean> videoBeans) {
        final TixelDocument document = project.getDocument();
        final TrackGroup group = findVideoGroup(document);
        for (TPVideoBean videoBean : videoBeans) {
            final String videoFile = videoBean.videoFile;
            for (Node node : group.getChildNodes()) {
                VideoTrack track = (VideoTrack) node;
                if (TextUtils.equals(track.getPath(), videoFile)) {
                    group.removeChild(track);
                    break;
                }
            }
        }

        relayout(document, group);
    }

    /**
     * Creates the track and appends it to the video group without setting times or a path; callers
     * follow with setVideo and appendVideoTrack.
     */
    public static VideoTrack appendVideo(Project project) {
        final TixelDocument document = project.getDocument();
        VideoTrack videoTrack = document.createNode(VideoTrack.class);
        TrackGroup group = findVideoGroup(document);
        group.appendChild(videoTrack);
        return videoTrack;
    }

    public static VideoTrack getVideo(Project project, int index) {
        TrackGroup group = getVideoGroup(project);
        return (VideoTrack) group.getChildNodes().item(index);
    }

    /**
     * A non-null resource writes index, name and content dir but leaves the colour palette path
     * and weight as they are. A null resource clears the palette, sets weight 1 and sets index 0.
     */
    private static void applyFilterRes(FilterTrack filterTrack, FilterRes1 filterRes) {
        if (null == filterRes) {
            resetFilterTrack(filterTrack);
        } else {
            TrackMetadata1 metadata = getTrackMetadata(filterTrack);
            metadata.index = filterRes.filterIndex;
            metadata.name = filterRes.name;

            filterTrack.setContentDir(filterRes.dir);
        }
    }

    // endregion

    // region Face Features

    public static void setSkinBeautifierEnabled(Project project, boolean flag) {
        // Enabled and disabled are expressed only through the shard mask, 131072 or 0.
        getSkinBeautifierTrack(project.getDocument()).setShardMask(flag ? 131072 : 0);
    }

    @NonNull
    public static SkinBeautifierTrack getSkinBeautifierTrack(@NonNull TixelDocument document) {
        TrackGroup group = document.getRootTrackGroup();
        // Found by class and created enabled (mask 131072) when missing, so the result is never
        // null.
        SkinBeautifierTrack track = findChild(group, SkinBeautifierTrack.class);
        if (track == null) {
            track = document.createNode(SkinBeautifierTrack.class);
            track.setShardMask(131072);
            group.appendChild(track);
        }

        return track;
    }

    public static void setFaceShaperEnabled(Project project, boolean flag) {
        getFaceShaperTrack(project.getDocument()).setShardMask(flag ? 131072 : 0);
    }

    @NonNull
    public static FaceShaperTrack getFaceShaperTrack(@NonNull TixelDocument document) {
        TrackGroup group = document.getRootTrackGroup();
        FaceShaperTrack track = findChild(group, FaceShaperTrack.class);
        if (track == null) {
            track = document.createNode(FaceShaperTrack.class);
            track.setShardMask(131072);
            group.appendChild(track);
        }

        return track;
    }

    // endregion

    // region Filter

    @NonNull
    private static FilterTrack getEditorFilterTrack(Project project) {
        return getEditorFilter(project.getDocument());
    }

    /**
     * Package-private and created on demand under "editor-filter"; unlike the recorder filter, a
     * new one gets no shard mask set here.
     */
    @NonNull
    static FilterTrack getEditorFilter(TixelDocument document) {
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        FilterTrack ret = (FilterTrack) findChildByName(documentElement_2, "editor-filter");
        if (null == ret) {
            ret = document.createNode(FilterTrack.class);
            setNamedChild(documentElement_2, "editor-filter", ret);
        }
        return ret;
    }

    private static void resetFilterTrack(FilterTrack filterTrack) {
        // Clearing the palette path is what makes isFilterEmpty true. The name and tid in the
        // metadata are not touched.
        filterTrack.setColorPalettePath(null);
        filterTrack.setWeight(1f);
        getTrackMetadata(filterTrack).index = 0;
    }

    private static boolean isFilterEmpty(@Nullable FilterTrack filterTrack) {
        return null == filterTrack || TextUtils.isEmpty(filterTrack.getColorPalettePath());
    }

    public static void setEditorFilter(Project project, FilterRes1 filterRes) {
        applyFilterRes(getEditorFilterTrack(project), filterRes);
    }

    public static String getEditorFilterName(Project project) {
        return getTrackMetadata(getEditorFilter(project.getDocument())).name;
    }

    public static int getEditorFilterIndex(Project project) {
        return getTrackMetadata(getEditorFilter(project.getDocument())).index;
    }

    /**
     * Returns a new FilterRes1 filled only with index, tid and name from the editor filter's
     * metadata.
     */
    public static FilterRes1 getEditorFilterRes(Project project) {
        FilterTrack filterTrack = getEditorFilterTrack(project);
        TrackMetadata1 metadata = getTrackMetadata(filterTrack);
        FilterRes1 filterRes = new FilterRes1();
        filterRes.filterIndex = metadata.index;
        filterRes.tid = getTid(filterTrack);
        filterRes.name = metadata.name;
        return filterRes;
    }

    // endregion

    // region Sticker

    private static StickerTrack findStickerTrack(TixelDocument document) {
        TrackGroup group = document.getRootTrackGroup();
        return findChild(group, StickerTrack.class);
    }

    @Nullable
    public static StickerTrack getStickerTrack(Project project) {
        return findStickerTrack(project.getDocument());
    }

    /**
     * A null stickerDir removes the sticker track. Otherwise the new track replaces an existing
     * StickerTrack, or is appended when there is none. replaceNodeOfType picks the last match,
     * while findChild reads the first.
     */
    public static void setStickerTrack(Project project, File stickerDir, String trackId, String trackName) {
        final TixelDocument document = project.getDocument();
        StickerTrack track = null;
        if (null != stickerDir) {
            track = document.createNode(StickerTrack.class);
            track.setPath(stickerDir);
            track.setShardMask(131072);
            TrackMetadata1 metadata = getTrackMetadata(track);
            metadata.tid = trackId;
            metadata.name = trackName;
        }
        replaceNodeOfType((Node) document.getRootTrackGroup(), StickerTrack.class, track);
    }

    // endregion

    // region Others

    public static void setCanvasSize2(Project project, int w, int h) {
        project.getDocument().setCanvasSize(w, h);
    }

    public static Pair<Integer, Integer> getCanvasSize(Project project) {
        final TixelDocument document = project.getDocument();
        return new Pair<Integer, Integer>(document.getWidth(), document.getHeight());
    }

    public static float getAspectRatio(Project project) {
        final TixelDocument document = project.getDocument();
        // Float division: 720 x 1280 gives 0.5625.
        return document.getWidth() / (float) document.getHeight();
    }

    public static String getTemplateId(Project project) {
        return getProjectMetadata(project).templateId;
    }

    public static boolean isFromTemplate(Project project) {
        // Counts as from a template when templateId is neither null nor empty.
        return !TextUtils.isEmpty(getTemplateId(project));
    }

    public static String getTrivialVideoPath(Project project) {
        return getProjectMetadata(project).trivialVideoPath;
    }

    public static void setSpeedLevel(Project project, int speedLevel) {
        getProjectMetadata(project).speedLevel = speedLevel;
    }

    public static int getSpeedLevel(Project project) {
        return getProjectMetadata(project).speedLevel;
    }

    public static void setRecordTagInfo(Project project, TagInfo tagInfo) {
        getProjectMetadata(project).recordTagInfo = tagInfo;
    }

    public static TagInfo getRecordTagInfo(Project project) {
        return getProjectMetadata(project).recordTagInfo;
    }

    public static boolean isRecordTag(Project project, TagInfo tagInfo) {
        // Compares references, so only the same TagInfo object matches, not an equal copy.
        return getProjectMetadata(project).recordTagInfo == tagInfo;
    }

    @Deprecated
    public static void setCutDelete(Project project, boolean cutDelete) {
        getProjectMetadata(project).cutDelete = cutDelete;
    }

    /**
     * faceInfo must not be null. Its template id and name are copied into the face shaper's
     * metadata, and the object itself is stored in the project metadata.
     */
    public static void setFaceInfo(Project project, SimpleFaceInfo faceInfo) {
        TrackMetadata1 metadata = getTrackMetadata(getFaceShaperTrack(project.getDocument()));
        metadata.tid = faceInfo.templateID;
        metadata.name = faceInfo.name;
        getProjectMetadata(project).faceInfo = faceInfo;
    }

    public static SimpleFaceInfo  getFaceInfo(Project project) {
        return getProjectMetadata(project).faceInfo;
    }

    /**
     * Null input is ignored. Values are divided by 100, so 50 becomes 0.5.
     */
    public static void setBeauty(Project project, BeautyData beauty) {
        if (null == beauty) {
            return;
        }
        SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(project.getDocument());
        skinBeautifierTrack.setAttribute(0, beauty.getSmoothSkin() / 100.0f);
        skinBeautifierTrack.setAttribute(1, beauty.getSkinWhitening() / 100.0f);
    }

    /**
     * Null input is ignored; each shape value is divided by 100 before it is stored on its
     * attribute.
     */
    public static void setFaceShape(Project project, ShapeData shape) {
        if (null == shape) {
            return;
        }
        FaceShaperTrack faceShaperTrack = getFaceShaperTrack(project.getDocument());
        faceShaperTrack.setAttribute(1, shape.shavedFace / 100.0f);
        faceShaperTrack.setAttribute(2, shape.thinFace / 100.0f);
        faceShaperTrack.setAttribute(3, shape.littleFace / 100.0f);
        faceShaperTrack.setAttribute(8, shape.bigEye / 100.0f);
        faceShaperTrack.setAttribute(4, shape.chin / 100.0f);
        faceShaperTrack.setAttribute(18, shape.mouth / 100.0f);
    }

    /**
     * Placement comes from startTime, not from the document's end, and the document duration is
     * left unchanged. For example, start 2 with a 3 s file gives in 2 and out 5. The track is
     * still appended as the group's last child.
     */
    public static VideoTrack insertVideo(Project project, String path, float startTime) {
        final TixelDocument document = project.getDocument();
        TrackGroup group = getVideoGroup(project);
        VideoTrack track = document.createNode(VideoTrack.class);
        setVideoPath(track, path);
        final float duration = getDuration4(track);
        track.setStartTime(startTime);
        track.setInPoint(startTime);
        track.setOutPoint(startTime + duration);
        group.appendChild(track);
        return track;
    }

    public static boolean isFromLocalToPublish(Project project) {
        return getProjectMetadata(project).fromLocalToPublish;
    }

    public static void setFromLocalToPublish(Project p, boolean fromLocalToPublish) {
        getProjectMetadata(p).fromLocalToPublish = fromLocalToPublish;
    }

    public static void setTrivialVideoPath(Project project, String path) {
        // Setting a trivial video path always marks the project as going from local to publish.
        setFromLocalToPublish(project, true);
        getProjectMetadata(project).trivialVideoPath = path;
    }

    /**
     * False when the file length is not positive or is at least duration. Otherwise the project
     * must also have no audio path and pass isEmptyProject.
     */
    public static boolean isShortEmptyVideo(Project project, long duration) {
        final long fileLength = FileUtil.getFileLength(getTrivialVideoPath(project));
        if (fileLength <= 0) return false;
        if (fileLength >= duration) return false;
        return isEmptyAudio(getRecorderAudioTrack(project)) && isEmptyProject(project);
    }

    public static boolean shouldSaveToDcim(Project project) {
        final PublishOptions1 publishOptions = getProjectMetadata(project).publishOptions;
        // Defaults to true when the project has no publish options.
        return null == publishOptions || publishOptions.saveToDCIM;
    }


    public static boolean isMuted(Project project) {
        return getVideoGroup(project).isMute();
    }

    // endregion

    // region Project

    public static boolean isNullProject(Project p) {
        return null == p;
    }

    /**
     * Each clip's file is deleted before the group is cleared, because the paths are gone after
     * clearGroup; File.delete only returns false on failure, and that result is ignored here. Temp
     * videos in the project directory and the cache directory are then deleted.
     */
    public static void clearProjectFiles(Project project) {
        final TrackGroup group = findVideoGroup(project.getDocument());
        for (Node node : group.getChildNodes()) {
            final VideoTrack videoTrack = (VideoTrack) node;
            final File file = new File(videoTrack.getPath());
            file.delete();
        }
        clearVideos(project);
        final File projectDir = project.getProjectDir();
        if (null != projectDir) {
            TPFileUtils.deleteTempVideos(projectDir);
        }
        final File cache = project.getProjectCacheDir();
        if (null != projectDir) {
            TPFileUtils.deleteRecursively(cache);
        }
    }

    /**
     * The canvas is set first, then the old clips and files are removed and the single new clip is
     * added from the start of the timeline. A null animationGroup removes any existing one.
     */
    public static void resetProject(Project project, String videoPath, int w, int h, ArrayList<VideoTagInfo> videoTags, TrackGroup animationGroup) {
        final TixelDocument document = project.getDocument();
        document.setCanvasSize(w, h);
        clearProjectFiles(project);
        addVideo(project, videoPath);
        getProjectMetadata(project).videoTags = videoTags;
        setAnimationGroup(document, animationGroup);
    }

    /**
     * Same steps as resetProject, minus tags and animation: old files go, the canvas takes the
     * template's size, and the template video becomes the only clip.
     */
    public static void applyTemplate(Project project, ParameterizedVideo video) {
        final String path = video.getPath();
        final int width = video.getWidth();
        final int height = video.getHeight();
        clearProjectFiles(project);
        ProjectCompat.setCanvasSize2(project, width, height);
        ProjectCompat.addVideo(project, path);
    }

    /**
     * Creates the directory but not the file. The name is made unique by the current time in
     * milliseconds.
     */
    public static File createMergeFile(Context context, Project project) {
        File root = DirectoryLayout.getDirectory(context, "video");
        root.mkdirs();
        String name = "tp_merge_" + System.currentTimeMillis() + "-v1.mp4";
        return new File(root, name);
    }

    /**
     * The name comes from the project's hashCode, so repeated calls for the same object return the
     * same file; withAnim picks ".apng" over ".jpg".
     */
    public static File createPosterFile(Context context, Project p, boolean withAnim) {
        final File root = DirectoryLayout.getDirectory(context, "poster");
        root.mkdirs();
        final String fileName = p.hashCode() + (withAnim ? ".apng" : ".jpg");
        return new File(root, fileName);
    }

    public static File createTempVideoFile(Project project) {
        final File projectDir = project.getProjectDir();
        final String timestampedTempName = TPFileUtils.buildTimestampedName("temp", ".mp4");
        return new File(projectDir, timestampedTempName);
    }

    /**
     * Makes the most recent group in the history the effect group again, with mask 262144. With an
     * empty history, effect stays null and the effect group is removed.
     */
    public static void updateEffectGroup(Project project) {
        final TixelDocument document = project.getDocument();
        final TrackGroup documentElement_2 = document.getRootTrackGroup();
        final TrackGroup effectHistoryGroup = findEffectHistoryGroup(document);
        TrackGroup effect = null;
        if (effectHistoryGroup.hasChildNodes()) {
            effect = (TrackGroup) effectHistoryGroup.getLastChild();
        }
        if (null != effect) {
            effect.setShardMask(262144);
        }
        setNamedChild(documentElement_2, "effect-group", effect);
    }

    // endregion

    // region static helpers

    @Nullable
    public static Track findChildByName(@NonNull Track parent, @NonNull String name) {
        for (Node node : parent.getChildNodes()) {
            final Track track = (Track) node;
            if (Objects.equals(name, track.getName())) {
                return track;
            }
        }
        return null;
    }

    @Nullable
    private static <T extends Track> T findChild(@NonNull Track parent, Class<T> type) {
        for (Node node : parent.getChildNodes()) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        return null;
    }

    /**
     * Covers all four cases: append when there is no old child, replace in place, remove when the
     * new child is null, and do nothing when both are null.
     */
    private static <T extends Track> void replaceChildOfType(@NonNull Track parent, @NonNull Class<T> type, @Nullable T child) {
        Track oldChild = findChild(parent, type);
        if (oldChild == null) {
            if (child != null) {
                parent.appendChild(child);
            }
        } else {
            if (child != null) {
                parent.replaceChild(child, oldChild);
            } else {
                parent.removeChild(oldChild);
            }
        }
    }

    /**
     * Depth-first and pre-order: a node is tested before its children, and a whole subtree is
     * searched before the next sibling.
     */
    public static <T extends Track> T findDescendant(Node parent, Class<T> type) {
        for (Node node : parent.getChildNodes()) {
            if (type.isInstance(node)) {
                return (T) node;
            }

            Track child = findDescendant(node, type);
            if (child != null) {
                return (T) child;
            }
        }
        return null;
    }

    public static void insertFirst(Node root, Node node) {
        final Node before = root.getFirstChild();
        if (null != before) {
            root.insertBefore(node, before);
        } else {
            root.appendChild(node);
        }
    }

    /**
     * The passed array only supplies the element type. Arrays.copyOf returns a new array sized to
     * the child count, and every slot is then overwritten with a clone.
     */
    public static <T> T[] cloneChildren(TrackGroup group, T[] arr) {
        final NodeList nodes = group.getChildNodes();
        arr = Arrays.copyOf(arr, nodes.getLength());
        int idx = 0;
        for (Node node : nodes) {
            arr[idx++] = (T) node.cloneNode();
        }
        return arr;
    }

    /**
     * Scans every child and keeps the last match, then replaces or removes it, or appends newNode
     * when nothing matched.
     */
    public static <T extends Node> void replaceNodeOfType(Node root, Class<T> type, T newNode) {
        Node child = root.getFirstChild();
        Node target = null;
        while (null != child) {
            if (type.isInstance(child)) {
                target = child;
            }
            child = child.getNextSibling();
        }
        if (null != target) {
            if (null != newNode) {
                root.replaceChild(newNode, target);
            } else {
                root.removeChild(target);
            }
        } else {
            if (null != newNode) {
                root.appendChild(newNode);
            }
        }
    }

    /**
     * Removes from the front until empty, which avoids changing a child list while iterating over
     * it.
     */
    public static void clearGroup(TrackGroup group) {
        while (group.hasChildNodes()) {
            group.removeChild(group.getFirstChild());
        }
    }

    /**
     * Packs each clip after previousTrack, or all clips when it is null, end to end while keeping
     * each clip's length. For example, with previous out 5 and a clip at in 7, out 10, start 6,
     * the shift is -2, giving in 5, out 8 and start 4.
     */
    public static void shiftTracksAfter(@NonNull TrackGroup group, @Nullable VideoTrack previousTrack) {
        float previousOutPoint = null != previousTrack ? previousTrack.getOutPoint() : 0;
        Node node;
        if (null == previousTrack) {
            node = group.getFirstChild();
        } else {
            node = previousTrack.getNextSibling();
        }

        for (; null != node; node = node.getNextSibling()) {
            final VideoTrack videoTrack = (VideoTrack) node;
            final float inPoint = videoTrack.getInPoint();
            final float outPoint = videoTrack.getOutPoint();
            final float startTime = videoTrack.getStartTime();

            // shift the track so that it starts where the previous one ends
            videoTrack.setInPoint(previousOutPoint);
            // The shift uses the inPoint read before setInPoint; computing it afterwards would
            // always give 0.
            final float shift = previousOutPoint - inPoint;
            previousOutPoint = outPoint + shift;
            videoTrack.setOutPoint(previousOutPoint);
            videoTrack.setStartTime(startTime + shift);
        }
    }

    private static void relayoutGroup(TixelDocument document, @NonNull TrackGroup group, @Nullable VideoTrack previousTrack) {
        shiftTracksAfter(group, previousTrack);

        Track lastTrack = (Track) group.getLastChild();
        // The document duration follows the last clip's out point, or 0 for an empty group.
        document.setDuration(null != lastTrack ? lastTrack.getOutPoint() : 0);
    }

    private static void relayout(TixelDocument document, @NonNull TrackGroup group) {
        relayoutGroup(document, group, null);
    }

    /**
     * Re-lay out the video clips, throw away the content exceed the range [newInPoint, +newDuration).
     */
    static void relayoutRange(TixelDocument document, TrackGroup group, float newInPoint, float newDuration) {

        // Running end of the clips' metadata durations, measured from 0 in source time.
        float outPoint = 0;

        final Iterator<Node> iterator = group.getChildNodes().iterator();
        while (iterator.hasNext()) {
            final VideoTrack videoTrack = (VideoTrack) iterator.next();
            final float duration = getDuration4(videoTrack);
            // Clips durations 3 and 4 with newInPoint 2 and newDuration 4: the first gets in 0,
            // start -2 and out 1, and the second gets in 1, start 1 and out 4. A clip wholly
            // outside the range ends with in equal to out.
            final float inPoint = outPoint - newInPoint;

            // shift the track
            videoTrack.setInPoint(MathUtils.clamp(inPoint, 0, newDuration));
            videoTrack.setStartTime(inPoint);

            outPoint += duration;
            videoTrack.setOutPoint(MathUtils.clamp(outPoint - newInPoint, 0, newDuration));

            // Every clip is marked clipped, which alone makes isEmptyProject return false.
            setClipped(videoTrack, true);
        }

        // relayout packs the clipped spans end to end from 0, and the document duration becomes
        // the last out point (4 in the example above).
        relayout(document, group);
    }

    public static void relayoutMillis(TixelDocument document, TrackGroup group, long newInPoint, long newOutPoint) {
        relayoutRange(document, group, newInPoint / 1e3f, (newOutPoint - newInPoint) / 1e3f);
    }

    /**
     * Maps the text's reference points, measured along the clips' summed metadata durations, onto
     * document time. With clips of 3 and 4 and refIn 4, the second clip covers [3, 7), so in
     * becomes its startTime + 1. A point outside every clip, or exactly at the total end, leaves
     * that edge unchanged.
     */
    public static void fitTextToGroup(TextTrack text, TrackGroup group) {
        float inPoint = getRefInPoint(text);
        float outPoint = getRefOutPoint(text);

        float outPoint2 = 0;
        final Iterator<Node> iterator = group.getChildNodes().iterator();
        while (iterator.hasNext()) {
            VideoTrack node = (VideoTrack) iterator.next();
            float inPoint2 = outPoint2;
            outPoint2 += getDuration4(node);

            if ((inPoint2 <= inPoint) && (inPoint < outPoint2)) {
                float inPointShift = inPoint - inPoint2;
                float newInPoint = node.getStartTime() + inPointShift;
                text.setInPoint(newInPoint);
            }
            if ((inPoint2 <= outPoint) && (outPoint < outPoint2)) {
                float outPointShift = outPoint - inPoint2;
                float newOutPoint = node.getStartTime() + outPointShift;
                text.setOutPoint(newOutPoint);
            }
        }
    }

    /**
     * Reverse of fitTextToGroup. A text time inside a clip's [in, out) becomes the summed earlier
     * durations + time - startTime. For a clip at in 1, out 4, start 1 after a 3 s clip, text in 2
     * gives ref 3 + 2 - 1 = 4, and fitTextToGroup maps 4 back to 2.
     */
    public static void updateTextRange(TextTrack text, TrackGroup group) {
        float inPoint = text.getInPoint();
        float outPoint = text.getOutPoint();

        float outPoint2 = 0;
        final Iterator<Node> iterator = group.getChildNodes().iterator();
        while (iterator.hasNext()) {
            VideoTrack node = (VideoTrack) iterator.next();
            float inPoint2 = node.getInPoint();
            float outPoint3 = node.getOutPoint();

            if ((inPoint2 <= inPoint) && (inPoint < outPoint3)) {
                setRefInPoint(text, outPoint2 + inPoint - node.getStartTime());
            }
            if ((inPoint2 <= outPoint) && (outPoint < outPoint3)) {
                setRefOutPoint(text, outPoint2 + outPoint - node.getStartTime());
            }

            outPoint2 += getDuration4(node);
        }
    }

    /**
     * Returns inPoint minus startTime, not outPoint minus inPoint. For example, in 0 and start -2
     * give 2, while a clip placed by appendVideoTrack gives 0.
     */
    public static float getVideoDuration(VideoTrack track) {
        return track.getInPoint() - track.getStartTime();
    }

    public static long getDurationMicros(VideoTrack track) {
        return (long) (getVideoDuration(track) * 1e6f);
    }

    /**
     * Width and height are read from the file with 0 as the default. The duration in seconds lands
     * in metadata, and a failure reading the file size is logged after the other fields are set.
     */
    public static void setVideo(VideoTrack t, String path, long durationMicros) {
        t.setPath(path);
        setDurationMicros(t, durationMicros);
        TrackMetadata1 metadata = getTrackMetadata(t);
        metadata.width = MediaMetadataSupport.getVideoWidth(path, 0);
        metadata.height = MediaMetadataSupport.getVideoHeight(path, 0);
        metadata.duration = durationMicros / 1e6f;

        try {
            metadata.fileSize = new File(path).length();
        } catch (Exception e) {
            Log.error("ProjectCompat", "", e);
        }
    }

    public static void setVideoPath(VideoTrack t, String videoFile) {
        // The file's duration is read in milliseconds, with 0 when unreadable, and converted to
        // microseconds for setVideo.
        long duration = MediaMetadataSupport.getDuration(videoFile, 0L);
        setVideo(t, videoFile, TimeUnit.MILLISECONDS.toMicros(duration));
    }

    public static void setDuration(Track track, float duration) {
        getTrackMetadata(track).duration = duration;
    }

    public static void setRawIndex(Track track, int index) {
        getTrackMetadata(track).rawIndex = index;
    }

    public static int getRawIndex(Track track) {
        return getTrackMetadata(track).rawIndex;
    }

    // endregion


    // region export of an edit (VideoMergeExporter, VideoMergeHelper)

    /**
     * The file that the one imported clip of the project came from; null unless the project is a
     * single clip with an original path.
     */
    @Nullable
    public static String getOriginalVideoPath(Project project) {
        // Only a project with exactly one clip has an original path; zero or several clips give
        // null.
        if (1 != getVideoCount(project)) {
            return null;
        }
        return getVideo(project, 0).getOriginalPath();
    }

    public static boolean hasOriginalVideo(Project project) {
        return !TextUtils.isEmpty(getOriginalVideoPath(project));
    }

    /**
     * The length of the project in milliseconds; equal to the source file's when the clip is not
     * trimmed.
     */
    public static long getSourceDuration(Project project) {
        return getDurationMillis(project);
    }

    /**
     * Music, an editor filter, texts, images or effects.
     */
    public static boolean hasEdits(Project project) {
        // The text, image and effect groups are looked up without being created, and only
        // non-empty ones count. Music is audioType 1, and the editor filter counts once it has a
        // palette path.
        TixelDocument document = project.getDocument();
        TrackGroup root = document.getRootTrackGroup();
        for (String name : new String[]{"text-group", "image-group", "effect-group"}) {
            Track group = findChildByName(root, name);
            if (null != group && group.hasChildNodes()) {
                return true;
            }
        }
        return hasMusicAudio(project) || !isFilterEmpty(getEditorFilter(document));
    }

    /**
     * The imported clip can go out as it is: its file is within the size limit and the project
     * takes the whole of it.
     */
    public static boolean canSkipExport(Project project, long sizeLimit) {
        // Three conditions: a readable path, a positive size within sizeLimit, and a project
        // length equal to the file's. Durations are compared exactly in milliseconds, so a 10,000
        // ms project matches only a 10,000 ms file. The -1 default for an unreadable file cannot
        // equal the project length taken from a non-negative duration.
        String path = getOriginalVideoPath(project);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        long length = FileUtil.getFileLength(path);
        return length > 0 && length <= sizeLimit
            && getSourceDuration(project) == MediaMetadataSupport.getDuration(path, -1);
    }

    /**
     * The media store id of the imported clip when it came from the media store, else 0.
     */
    public static long getMediaId(Project project) {
        String path = getOriginalVideoPath(project);
        if (null == path || !path.startsWith("content://media/")) {
            return 0;
        }
        try {
            return android.content.ContentUris.parseId(android.net.Uri.parse(path));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Without edits the clips are only joined and re-encoded, with no compositing.
     */
    public static boolean isFastExportSupported(Project project) {
        return !hasEdits(project);
    }

    public static File getExportFile(Context context, Project project) {
        File dir = TPFileUtils.getTaopaiCacheDir(context);
        dir.mkdirs();
        return new File(dir, "export_" + project.getProjectName() + "_" + System.currentTimeMillis() + ".mp4");
    }

    @Nullable
    public static AudioTrack getMusicTrack(Project project) {
        // Returns null unless the recorder audio is of type 1.
        return hasMusicAudio(project) ? getRecorderAudioTrack(project) : null;
    }

    public static String getMusicId(AudioTrack track) {
        return getTid(track);
    }

    @Nullable
    public static FilterTrack getFilterTrack(Project project) {
        FilterTrack track = getEditorFilterTrack(project);
        // Returns null when the editor filter has no palette path, matching the check used by
        // hasEdits.
        return isFilterEmpty(track) ? null : track;
    }

    public static String getFilterId(FilterTrack track) {
        return getTid(track);
    }

    // endregion

}
