package com.taobao.android.face3d;

/**
 * Where the fields of one face record lie in a face detector buffer: byte offsets of the bounds,
 * score, landmarks, visibility and orientation, and the size of one record (stride).
 */
public class FaceDataLayout {
    public int stride;
    public int bounds;
    public int score;
    public int landmark;
    public int visibility;
    public int orientation;
}
