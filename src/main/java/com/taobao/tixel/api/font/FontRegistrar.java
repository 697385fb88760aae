package com.taobao.tixel.api.font;

/**
 * Makes a font file known under a family name.
 */
public interface FontRegistrar {
    void registerFont(String name, String path);
}
