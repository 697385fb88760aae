/*
 * Subscribes a single business key to the Slide loader, wrapping it in the one-element array that
 * the loader's subscribe call takes.
 */
package com.alibaba.emas.publish.channel.slide;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.api.SlideSubscriber;

/**
 * slide通道服务
 *
 */
public class PublishSlideService {

    public void subscribe2(String biz, SlideSubscriber subscriber) throws Exception {
        String[] bizArray = new String[1];
        bizArray[0] = biz;
        SlideLoad.getInstance().subscribe(bizArray, subscriber);
    }
}
