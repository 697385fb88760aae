/*
 * Pairs a face's rectangle ints with its landmark floats, storing the given arrays as is.
 */
package tv.danmaku.ijk.media.player.misc;

public class FaceDetectInfo {
    public int[] faceRect;
    public float[] faceLandmarks;

    public FaceDetectInfo(int[] faceRect, float[] faceLandmarks) {
        this.faceRect = faceRect;
        this.faceLandmarks = faceLandmarks;
    }
}
