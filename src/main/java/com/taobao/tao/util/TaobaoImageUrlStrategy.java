package com.taobao.tao.util;

/**
 * How cdn image urls are chosen: the qualities an image can be asked in.
 */
public class TaobaoImageUrlStrategy {

    public enum ImageQuality {
        non,
        q30,
        q50,
        q60,
        q75,
        q90
    }
}
