/*
 * Holds three frame rates as longs: download, decode and render.
 */
package tv.danmaku.ijk.media.player.misc;

public class VideoFpsInfo {

    public long videoDownloadFps;
    public long videoDecodeFps;
    public long videoRenderFps;

}
