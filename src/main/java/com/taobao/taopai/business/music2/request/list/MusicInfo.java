/*
 * Holds one music entry's data as a Serializable bean, together with its local file path and
 * download or play state. It exposes its music id as the tracking id used for download tracking.
 */
package com.taobao.taopai.business.music2.request.list;

import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.io.Serializable;

public class MusicInfo implements Serializable, DownloadTrackerImpl.GetTidListener {
    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOAD = 1;
    public static final int STATE_PLAY = 2;

    public int type;
    public String name;
    public String logo;
    public String url;
    public String musicId;
    /** The music library the music comes from (the material requests send it with the id). */
    public int vendorType;
    public String author;
    public long duration;
    public boolean selected;
    public boolean hasLike;

    public String filePath;

    public int state;

    public MusicAttr musicAttr;

    @Override
    public String getTid() {
        return musicId;
    }

    public static class MusicAttr implements Serializable {
        public long in;
        public long out;
        public long scroll;
    }
}
