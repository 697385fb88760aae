package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/**
 * A rectangle in pixels of a sprite sheet image.
 */
public class RectObject implements Serializable {

    public int x;

    public int y;

    public int w;

    public int h;
}
