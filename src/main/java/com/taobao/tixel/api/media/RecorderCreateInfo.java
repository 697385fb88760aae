package com.taobao.tixel.api.media;

/**
 * What a recorder needs to start: the output file, the encoded video size, the size of the
 * camera frames with the transform applied to them, the audio format and the recording speed
 * (2 plays twice as fast).
 */
public class RecorderCreateInfo {

    public String path;

    public int videoWidth;

    public int videoHeight;

    public int inputWidth;

    public int inputHeight;

    /**
     * A 4x4 column-major matrix.
     */
    public final float[] videoTransform = new float[16];

    public int audioSampleRate;

    public int audioChannelCount;

    public float speed = 1;
}
