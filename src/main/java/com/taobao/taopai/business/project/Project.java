package com.taobao.taopai.business.project;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.Serializable;

/**
 * A recording/editing project: the document being edited, its canvas size and the directory that
 * holds its media.
 */
public interface Project extends Serializable {

    TixelDocument getDocument();

    int getWidth();

    int getHeight();

    int getAudioSampleRate();

    int getVideoEncodeQuality();

    void setVideoEncodeQuality(int videoEncodeQuality);

    File getProjectDir();

    void setProjectDir(File dir);

    File getProjectCacheDir();

    String getProjectName();

    boolean hasProjectDir();

    boolean setUpWorkspace();

    TrackGroup getRootTrack();

    void setRootTrack(TrackGroup rootTrack);

    /**
     * One of the CameraState values; a project that does not follow the camera reports STATE_NONE.
     */
    default int getCameraState() {
        return CameraState.STATE_NONE;
    }
}
