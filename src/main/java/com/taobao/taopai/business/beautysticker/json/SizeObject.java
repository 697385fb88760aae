package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/**
 * A size in pixels.
 */
public class SizeObject implements Serializable {

    public int w;

    public int h;
}
