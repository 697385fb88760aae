/*
 * Lets bound UI set or clear the project's recorder audio and adjust its two volumes through a
 * Project and an optional CompositingPlayer. Each setter writes through ProjectCompat, then calls
 * seekTo with a fixed argument when a player exists, and fires notifyPropertyChanged with a fixed
 * id so data-binding observers refresh. Getters read values back from the project on every call
 * instead of caching them.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;
import android.text.TextUtils;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;

public class AudioEditor extends BaseObservable implements IMediaEditor{
    private Project project;
    private CompositingPlayer player;

    public AudioEditor(Project project, CompositingPlayer mPlayer) {
        this.project = project;
        this.player = mPlayer;
    }

    /** 设置/修改 音频文件*/
    public void setMusicInfo(MusicInfo musicInfo){
        // A null MusicInfo clears the project audio. Otherwise a new track is created, filled from
        // the info and then set as the recorder audio.
        if (musicInfo == null){
            ProjectCompat.clearAudio(project);
        }else{
            AudioTrack audioTrack = ProjectCompat.createAudioTrack(project);
            ProjectCompat.setMusicInfo(audioTrack, musicInfo);
            ProjectCompat.setRecorderAudio(project, audioTrack);
        }

        // The player may be null when the editor is built without one; the project change still
        // happens and observers are still notified.
        if (player != null)
            player.seekTo(16);
        notifyPropertyChanged(1);
    }

    /** 获取录制音频的音量 */
    public float getVolume(){
        return ProjectCompat.getRecorderVolume(project);
    }

    /** 获取背景音频的音量 */
    public float getBackgroundVolume(){
        return ProjectCompat.getRecorderVolume2(project);
    }
    @Override
    public String getType() {
        return AudioEditor.class.getName();
    }


    public boolean isMusicEmpty() {
        // The music counts as empty when the project has no recorder audio track, and also when
        // the converted info has a null or "" file path.
        return getMusicInfo() == null || TextUtils.isEmpty(getMusicInfo().filePath);
    }

    public void setBackgroundVolume(float volume){
        // Exact float comparison: a value equal to the stored one returns early, with no write, no
        // seek and no notification.
        if (ProjectCompat.getRecorderVolume2(project) == volume) return;

        ProjectCompat.setVolume2(project, volume);
        if (player != null)
            player.seekTo(32);

        notifyPropertyChanged(6);
    }

    public MusicInfo getMusicInfo(){
        AudioTrack audioTrack = ProjectCompat.getRecorderAudioTrack(project);
        if (audioTrack == null) return null;
        return ProjectCompat.toMusicInfo(audioTrack);
    }


    public void setVolume(float volume){
        // Same early return as setBackgroundVolume, here comparing against the recorder volume.
        if (ProjectCompat.getRecorderVolume(project) == volume) return;
        ProjectCompat.setRecorderVolume(project, volume);
        if (player != null)
            player.seekTo(16);

        notifyPropertyChanged(7);
    }

    @Override
    public void commit() {

    }
}
