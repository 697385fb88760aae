package com.taobao.taopai.business.image.adaptive.stat;

/**
 * Click statistics of the picker and image editor; args are "key=value" pairs.
 */
public interface Statistic {

    void buttonClicked(String page, String name, String... args);
}
