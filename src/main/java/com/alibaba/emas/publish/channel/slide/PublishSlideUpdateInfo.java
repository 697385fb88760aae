package com.alibaba.emas.publish.channel.slide;

import android.support.annotation.Keep;

/**
 * One update pushed through the slide channel.
 */
@Keep
public class PublishSlideUpdateInfo {
}
