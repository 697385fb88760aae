package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/**
 * One frame of a sprite sheet: where it lies in the sheet and how long it shows, in seconds.
 */
public class FrameInfo1 implements Serializable {

    public RectObject frame;

    public float duration;
}
