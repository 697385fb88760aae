/*
 * Callback receiving a face count with flat arrays of rectangles and landmarks.
 */
package tv.danmaku.ijk.media.player.misc;

public interface IFaceDetectListener {
    void onFaceDetected(int faceCount, int[] faceRects, float[] faceLandmarks);
}
