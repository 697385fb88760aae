/*
 * Groups the audio, video, effect and decoration editors and a player controller over one project
 * and an optional player, and fans their events out to observers. Editor property changes, player
 * state, progress and plugin replies are each turned into a string key and sent to every
 * registered observer. commit() lets each editor write its changes, then passes the project to the
 * data-operation callback. notifyCloneCommitted passes the copy taken at construction instead.
 */
package com.taobao.taopai.container.edit;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Observable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.IMediaEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.util.CloneUtils;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;

import java.util.ArrayList;
import java.util.List;

public class MediaEditorSession extends BaseObservable {

    IDataOperationCallback dataOperationCallback;
    private Project project;
    /**
     * Set once in the constructor from CloneUtils.deepCopy of the project; only
     * notifyCloneCommitted reads it.
     */
    private Project clonedProject;
    /**
     * Holds the editors in the order audio, video, effect, decoration, which is the order commit()
     * walks them; the player controller is not in it, so commit never touches it.
     */
    private List<IMediaEditor> editors;
    private EffectEditor effectEditor;
    public DecorationEditor getDecorationEditor() {
        return decorationEditor;
    }

    private DecorationEditor decorationEditor;
    private PlayerController playerController;
    private AudioEditor audioEditor;
    private VideoEditor videoEditor;
    private List<IObserver> observers;
    private List<IPlugin> plugins;
    public void commit() {
        for (IMediaEditor editor :
                editors) {
            editor.commit();
        }
        // The editors commit before the callback, so the manager receives the project after their
        // changes are written.
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(project);
        }
    }

    public EffectEditor getEffectEditor() {
        return effectEditor;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public VideoEditor getVideoEditor() {
        return videoEditor;
    }

    //以会话创建时克隆的project回调外界
    public void notifyCloneCommitted() {
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(clonedProject);
        }
    }

    public AudioEditor getAudioEditor() {
        return audioEditor;
    }

    /**
     * Observers are notified in the order added; adding one twice notifies it twice, and remove
     * drops only its first occurrence.
     */
    public void removeObserver(IObserver observer) {
        observers.remove(observer);
    }
    public void addObserver(IObserver observer) {
        observers.add(observer);
    }



    public MediaEditorSession(Context context, SessionClient sessionClient,
                              Project project, CompositingPlayerWrap playerWrap, List<IPlugin> plugins) {
        // A record page's session has no player: its editors work on the project alone.
        CompositingPlayer player = playerWrap != null ? playerWrap.getPlayer() : null;
        observers = new ArrayList<IObserver>();
        this.plugins = plugins;
        editors = new ArrayList<IMediaEditor>();
        AudioEditor audioEditor = new AudioEditor(project, player);
        this.audioEditor = audioEditor;
        editors.add(audioEditor);

        VideoEditor videoEditor = new VideoEditor(context, sessionClient, project, player);
        this.videoEditor = videoEditor;
        editors.add(videoEditor);

        EffectEditor effectEditor = new EffectEditor(project,player);
        this.effectEditor = effectEditor;
        editors.add(effectEditor);

        DecorationEditor decorationEditor = new DecorationEditor(project,player);
        this.decorationEditor = decorationEditor;
        editors.add(decorationEditor);

        PlayerController playerController = new PlayerController(player, project);
        this.playerController = playerController;
        this.project = project;
        // Taken after the editors are built but before any of them can commit, so it holds the
        // project as passed in.
        this.clonedProject = CloneUtils.deepCopy(this.project);
        // Only a session with a player wrap listens for play state, completion and progress;
        // without one, none of the play-state dispatches happen.
        if (playerWrap != null) {
            playerWrap.addStateCallback((p,c,s)->onPlayerPlayStateChanged(p,c,s));
            // The completion callback reaches observers as state_player_prepare.
            playerWrap.addCompletionCallback(p -> onPlayerPrepared(p));
            playerWrap.addProgressCallback(new PlayerProgressListener(this));
        }
        // All four editors share one callback, so a property id maps to the same key whichever
        // editor raised it.
        this.audioEditor.addOnPropertyChangedCallback(propertyCallback);
        this.videoEditor.addOnPropertyChangedCallback(propertyCallback);
        this.decorationEditor.addOnPropertyChangedCallback(propertyCallback);
        this.effectEditor.addOnPropertyChangedCallback(propertyCallback);
    }

    private void onPlayerPlayStateChanged(MediaPlayer2 player, int c, int s) {
            // The two int arguments are ignored; play versus pause is read from the player at the
            // moment of the callback.
            String stateKey = player.isPlaying() ? "state_player_play" : "state_player_pause";
            this.dispatchPlayState(stateKey, null);
    }

    private void onPlayerPrepared(MediaPlayer2 player) {
            this.dispatchPlayState("state_player_prepare", null);
    }
    private OnPropertyChangedCallback propertyCallback = new OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Ids not listed, such as 0, 2 to 5 or 13, are dropped without any dispatch.
            switch (propertyId) {
                case 1: {
                    dispatchEditorDataChanged("state_data_externalsource");
                }
                break;
                case 6: {
                    dispatchEditorDataChanged("state_data_internalvolume");
                }
                break;
                case 7: {
                    dispatchEditorDataChanged("state_data_externalvolume");
                }
                break;
                case 9: {
                    dispatchEditorDataChanged("state_data_filterchange");
                }
                break;
                case 10: {
                    dispatchEditorDataChanged("state_data_speffectchange");
                }
                break;
                case 8: {
                    dispatchEditorDataChanged("state_data_videocut");
                }
                break;
                case 11: {
                    dispatchEditorDataChanged("state_data_fontchange");
                }
                break;
                case 12: {
                    dispatchEditorDataChanged("state_data_imagechange");
                }
                break;
                case 14: {
                    dispatchEditorDataChanged("state_data_stickerchange");
                }
            }
        }
    };
    private void reportPlayerProgress(MediaPlayer2 player, long ms) {
            // The ms argument is not used; positions are read per track, track 0 sent as video
            // progress and track 1 as audio. The cast requires the player behind the wrap to be a
            // CompositingPlayer.
            CompositingPlayer cp = (CompositingPlayer) player;
            this.dispatchPlayState("state_player_video_progress", cp.getCurrentPosition(0));
            this.dispatchPlayState("state_player_audio_progress", cp.getCurrentPosition(1));
    }

    private void dispatchPlayState(String state, Object object) {
        // Play, pause and prepare pass null as the object; only the progress keys carry a value,
        // the track position.
        if (observers != null && observers.size() > 0) {
            for (IObserver eventObserver :
                    observers) {
                eventObserver.onPlayStateChanged(state, object);
            }
        }
    }
    private void dispatchEditorDataChanged(String key) {
        if (observers != null && observers.size() > 0) {
            for (IObserver eventObserver :
                    observers) {
                eventObserver.onEditorDataChanged(key);
            }
        }
    }
    /**
     * Runs the plugin of that name with the data; what it answers goes to the observers'
     * onCommandResponse. A name no plugin has is ignored.
     */
    public void sendCommand(final String command, Object data) {
        // Only the first plugin whose name equals the command runs; command must not be null,
        // since equals is called on it. The reply is dispatched whenever the plugin invokes the
        // callback.
        for (IPlugin plugin : plugins) {
            if (command.equals(plugin.getName())) {
                plugin.excute(data, result -> dispatchCommandResponse(command, result));
                return;
            }
        }
    }

    private void dispatchCommandResponse(String command, Object data) {
        // No empty-list guard is needed here: observers is created in the constructor and never
        // replaced.
        for (IObserver eventObserver : observers) {
            eventObserver.onCommandResponse(command, data);
        }
    }

    public void setDataOperationCallback(IDataOperationCallback dataOperationCallback) {
        this.dataOperationCallback = dataOperationCallback;
    }

    /**
     * 当session中project具有操作性时，主动调用外界进行回调告知
     */
    public interface IDataOperationCallback {
        void onDataOperationChange(Project project);
    }

    /**
     * Static bridge so PlayerProgressListener, a separate class, can reach the private progress
     * handler; the listener's int progress is widened to long here.
     */
    public static void forwardProgress(MediaEditorSession target, MediaPlayer2 player, long ms) {
        target.reportPlayerProgress(player, ms);
    }
}
