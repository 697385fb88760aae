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
     * A 3x3 row-major matrix (the recorder's display matrix; the texture source embeds it in 4x4).
     */
    public final float[] videoTransform = new float[9];

    public int audioSampleRate;

    public int audioChannelCount;

    public float speed = 1;
}
