/*
 * Trims the project's video group to a time range and gives the editing UI thumbnailers, the
 * duration and the frame size. trim re-lays out the group captured at construction between start
 * and end. performCut then flags the project as cut, restarts the player and reports to an
 * ICutInterface listener before and after that work. The Context constructor argument is not
 * stored.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.TrackGroup;

/*
 视频片段编辑(剪切)
 */
public class VideoEditor extends BaseObservable implements IMediaEditor {
    private Project project;
    private CompositingPlayer player;
    private SessionClient SessionClient;
    private ICutInterface cutListener;
    /**
     * Read once in the constructor, so a video group that later replaces this one in the project
     * is not seen by this editor.
     */
    private final TrackGroup trackGroup;

    public VideoEditor(Context context, SessionClient sessionClient, Project project, CompositingPlayer mPlayer) {
        this.project = project;
        this.player = mPlayer;
        this.SessionClient = sessionClient;
        this.trackGroup = ProjectCompat.getVideoGroup(project);


    }


    public void trim(long start, long end, ICutInterface listener) {
        // The listener is stored before the null check, so it is kept even when trim returns
        // early.
        this.cutListener = listener;


        final TrackGroup trackGroup = this.trackGroup;
        if(trackGroup == null) {
            return;
        }

        // change in point
        ProjectCompat.layoutGroupMicros(project.getDocument(), trackGroup, start, end);

        performCut();
    }






    public interface IFrameInterface {
        public void onFrameSuccess(int time, Bitmap thumbnail);

    }


    private void performCut() {
        // An empty group ends the cut before any callback, so the listener hears nothing. When
        // tracks exist, onStartCut comes first and onFinishCut always receives true.
        if(!this.trackGroup.hasChildNodes()) {
            return;
        }

        if (null != cutListener)
            cutListener.onStartCut();

        // The project is flagged as cut after the re-layout and before the seek, as
        // EditorModel.trimTracks does.
        ProjectCompat.setCutDelete(project, true);
        if (null != this.player) {
            player.seekTo(512);
            player.start();
        }

        notifyPropertyChanged(8);

        if (null != cutListener)
            cutListener.onFinishCut(true);
    }

    public interface ICutInterface {
        void onStartCut();
        public void onFinishCut(boolean success);

    }




    public Thumbnailer createThumbnailer2() {
        // Each call asks the session's bootstrap for a new thumbnailer, passing the same session
        // client.
        return SessionClient.getBootstrap().createThumbnailer(SessionClient);
    }

    public TimelineThumbnailer createTimelineThumbnailer2() {
        return SessionClient.getBootstrap().createTimelineThumbnailer(SessionClient);
    }

    public TrackGroup getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public void commit() {

    }

    public long getDurationMs() {
        return ProjectCompat.getDurationMillis(project);
    }

    @Override
    public String getType() {
        return VideoEditor.class.getName();
    }

    public int getHeight() {
        // Returns 0 for both width and height when there is no project, instead of throwing.
        return project == null ? 0 : project.getHeight();

    }

    public int getWidth() {
        return project == null ? 0 : project.getWidth();
    }
}
