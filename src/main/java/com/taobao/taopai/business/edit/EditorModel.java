/*
 * Data-binding model shared by the editor tabs. It caches the session project, owns a Timeline and
 * an EffectTrackEditor that both receive the project and the player, and keeps a list of
 * EditorModules to which it broadcasts timeline, time, state, completion, save and cut events.
 * Project edits go through ProjectCompat; each setter then calls seekTo on the player when one is
 * attached and fires a numeric binding property id. loadProject must run before project-dependent
 * calls, and setCompositingPlayer must run before updateAudioTrack. The player's callbacks are
 * routed back here and fanned out to the modules.
 */
package com.taobao.taopai.business.edit;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.ArrayList;

public class EditorModel extends BaseObservable {

    private final SessionBootstrap sessionBootstrap;
    private final Thumbnailer thumbnailer;

    private final Timeline timeline;
    private final EffectTrackEditor effectTrackEditor;

    private final SessionClient sessionClient;

    /**
     * Modules receive each dispatch in the order they were added. Duplicates are not rejected, so
     * a module added twice gets every event twice.
     */
    private final ArrayList<EditorModule> modules = new ArrayList<>();

    private CompositingPlayer compositingPlayer;

    private Project project;
    /**
     * Holds the player duration from the last onPlayerUpdated call, starting at 0; it is used to
     * detect a duration change.
     */
    private int lastPlayerState = 0;

    public EditorModel(SessionBootstrap sessionBootstrap, SessionClient sessionHolder) {
        // The effect editor is bound to the timeline here; project and player are attached later,
        // through loadProject and setCompositingPlayer.
        this.timeline = new Timeline();
        this.effectTrackEditor = new EffectTrackEditor();
        this.sessionClient = sessionHolder;
        this.sessionBootstrap = sessionBootstrap;

        this.effectTrackEditor.setTimeline(timeline);
        this.thumbnailer = sessionBootstrap.createThumbnailer(sessionHolder);
    }

    @NonNull
    public TrackGroup getProjectTrackGroup() {
        // Reads the project straight from the session client rather than the cached field, so it
        // also works before loadProject.
        return ProjectCompat.getVideoGroup(this.sessionClient.getProject());
    }

    /**
     * Caches the session project and hands it to the effect editor and the timeline; the getters
     * and setters below use this cached project.
     */
    public void loadProject() {
        project = sessionClient.getProject();

        effectTrackEditor.setProject(project);
        timeline.setProject(project);
    }

    public boolean isAudioTrackEmpty() {
        return ProjectCompat.isEmptyAudio(getAudioTrack());
    }

    public void dispatchTimelineChanged() {
        sessionClient.notifyTimelineChanged();

        for (EditorModule module : modules) {
            module.onTimelineChanged();
        }
    }

    public void dispatchSave() {

        for (EditorModule module : modules) {
            module.save();
        }
    }

    public void dispatchVideoCut() {
        for (EditorModule module : modules) {
            module.videoCut();
        }
    }

    public void addModule(EditorModule module) {
        modules.add(module);
    }

    public void removeModule(EditorModule module) {
        modules.remove(module);
    }

    public TimelineThumbnailer createTimelineThumbnailer() {
        return sessionBootstrap.createTimelineThumbnailer(sessionClient);
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public EffectTrackEditor getEffectTrackEditor() {
        return effectTrackEditor;
    }

    @Nullable
    public TrackGroup getCurrentTrackGroup() {
        // Returns null before loadProject; getWidth and getHeight likewise return 0 then.
        if (project==null){
            return null;
        }
        return ProjectCompat.getTextGroup(project);
    }

    public int getWidth() {
        return null == project ? 0 : project.getWidth();
    }

    public int getHeight() {
        return null == project ? 0 : project.getHeight();
    }

    @Bindable
    public float getSoundVolume() {
        return ProjectCompat.getRecorderVolume(project);
    }

    @Bindable
    public float getOriginalVolume() {
        return ProjectCompat.getRecorderVolume2(project);
    }

    public Thumbnailer getThumbnailer() {
        return thumbnailer;
    }

    public void addTextTrack(TextTrack textTrack) {
        ProjectCompat.addText(project, textTrack);
    }

    public void removeTextTrack(TextTrack textTrack) {
        ProjectCompat.removeText(project, textTrack);
    }

    public void refreshProject() {
        ProjectCompat.clearTexts(project);
    }

    public TextTrack getTextTrack() {
        return ProjectCompat.createTextTrack(project);
    }

    AudioTrack getAudioTrack() {
        return ProjectCompat.getRecorderAudioTrack(project);
    }

    public void removeAudioTrack() {
        // The player, if attached, gets seekTo(16) and observers get property id 1; setMusic
        // follows the same sequence.
        ProjectCompat.clearAudio(project);
        if (compositingPlayer != null) {
            compositingPlayer.seekTo(16);
        }
        notifyPropertyChanged(1);
    }

    public void setMusic(MusicInfo musicInfo) {
        ProjectCompat.setMusic(project, musicInfo);

        if (compositingPlayer != null) {
            compositingPlayer.seekTo(16);
        }
        notifyPropertyChanged(1);
    }

    public void setSoundVolume(float soundVolume) {
        // Equal values return early, with no project write, seek or notification. This stops
        // repeated writes from bars that report unchanged progress.
        if (ProjectCompat.getRecorderVolume(project) == soundVolume) {
            return;
        }
        ProjectCompat.setRecorderVolume(project, soundVolume);

        if (compositingPlayer != null) {
            compositingPlayer.seekTo(16);
        }
        notifyPropertyChanged(6);
    }

    public boolean isOriginalSoundUnavailable() {
        // True when no project is loaded or ProjectCompat.isUnmuted reports the project.
        return project == null || ProjectCompat.isUnmuted(project);
    }

    public void setOriginalVolume(float volume) {
        if (ProjectCompat.getRecorderVolume2(project) == volume) {
            return;
        }
        // Unlike setSoundVolume, this seeks with 32.
        ProjectCompat.setVolume2(project, volume);

        if (compositingPlayer != null) {
            compositingPlayer.seekTo(32);
        }
        notifyPropertyChanged(6);
    }

    public long getProjectDuration() {
        return ProjectCompat.getDurationMillis(project);
    }

    /**
     * Does nothing when the project has no recorder audio track. Otherwise it writes the time
     * range and scroll, then calls seekTo on compositingPlayer with no null check, so a player
     * must already be set.
     */
    public void updateAudioTrack(float startTime, float endTime, float scroll) {
        AudioTrack audioTrack = ProjectCompat.getRecorderAudioTrack(project);
        if (audioTrack == null) {
            return;
        }

        ProjectCompat.setTimeRangeMillis(audioTrack, startTime, endTime);
        ProjectCompat.setScrollsMillis(audioTrack, scroll);

        compositingPlayer.seekTo(16);
        notifyPropertyChanged(2);
    }

    /**
     * The player is shared with the timeline and the effect editor, and its state, progress and
     * completion callbacks are routed into this model's dispatch methods.
     */
    public void setCompositingPlayer(CompositingPlayer compositingPlayer) {
        this.compositingPlayer = compositingPlayer;

        timeline.setPlayer(compositingPlayer);
        effectTrackEditor.setPlayer(compositingPlayer);
        compositingPlayer.setOnStateChangedCallback((player, state, extra) -> {
            onPlayerUpdated(player, state, extra);
        });
        compositingPlayer.setOnProgressCallback((player, millis) -> {
            relayTimeChanged(player, millis);
        });
        compositingPlayer.setOnCompletionCallback(player -> {
            dispatchPrimaryCompletion(player);
        });
    }

    private void relayTimeChanged(MediaPlayer2 player, long millis){
        dispatchTimeChanged(player,millis);
    }

    /**
     * Modules are notified first, then binding property 4 fires.
     */
    public void dispatchTimeChanged(MediaPlayer2 player, long millis) {
        for (EditorModule module : modules) {
            module.onTimeChanged(player, millis);
        }

        notifyPropertyChanged(4);
    }

    /**
     * A timeline change is dispatched only when the duration differs from the last one seen. The
     * first callback with 15000 differs from the initial 0 and dispatches; a later 15000 does not.
     * Every call then dispatches the state change and fires property 5.
     */
    private void onPlayerUpdated(MediaPlayer2 player, int state, int extra) {

        int duration = player.getDuration();
        if (lastPlayerState != duration) {
            lastPlayerState = duration;
            dispatchTimelineChanged();
        }

        dispatchPlayerStateChange(player);

        notifyPropertyChanged(5);
    }

    public void dispatchPlayerStateChange(MediaPlayer2 player) {
        for (EditorModule module : modules) {
            module.onPlayerStateChange(player);
        }
    }

    private void dispatchPrimaryCompletion(MediaPlayer2 player){
        for (EditorModule module : modules){
            module.onPrimaryCompletion();
        }
    }

    public void setProjectFlag(boolean value){
        ProjectCompat.setCutDelete(project,value);
    }

    public boolean trimTracks(long inPoint, long outPoint) {
        // Needs loadProject first, since it reads the cached project's document.
        TixelDocument doc = project.getDocument();
        TrackGroup groupVideo = getProjectTrackGroup();

        // Lays out the video group between inPoint and outPoint, then logs each remaining track's
        // range.
        ProjectCompat.layoutGroupMicros(doc, groupVideo, inPoint, outPoint);

        for (VideoTrack track : (Iterable<VideoTrack>) (Iterable) groupVideo.getChildNodes()) {
            Log.errorFormatted("EditorModel", "[%.3f -> %.3f) startTime=%.2f", track.getInPoint(), track.getOutPoint(), track.getStartTime());
        }

        // The cut flag is set only when tracks remain. The return value tells the caller whether
        // the trim left any video.
        boolean anyTrack = groupVideo.hasChildNodes();
        if (anyTrack) {
            setProjectFlag(true);  //手动给工程打个裁剪的标

            return true;
        } else {
            return false;
        }
    }
}
