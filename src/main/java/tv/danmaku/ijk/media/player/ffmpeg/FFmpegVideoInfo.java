/*
 * Plain holder of probed video properties: dimensions, duration, rotation, frame rate, audio and
 * video codec ids and bitrates, pixel format, and int flags.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

public class FFmpegVideoInfo {
    public int succeed;
    public int width;
    public int height;
    public int duration;
    public int rotation;
    public float fps;
    public int audioBitrate;
    public int audioEncodeId;
    public int videoEncodeId;
    public int videoBitrate;
    public int videoPixFmt;
    public int H264;
    public int AAC;
}
