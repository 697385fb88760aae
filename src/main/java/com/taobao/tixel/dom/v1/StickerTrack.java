package com.taobao.tixel.dom.v1;

import java.io.File;

/**
 * A sticker package (a directory or file of the sticker resource) shown on the video.
 */
public interface StickerTrack extends Track {

    String getPath();

    void setPath(File path);
}
