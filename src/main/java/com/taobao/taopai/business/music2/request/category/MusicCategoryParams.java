package com.taobao.taopai.business.music2.request.category;

import java.io.Serializable;

/**
 * Asks for the music categories of a channel.
 */
public class MusicCategoryParams implements Serializable {

    public int channelCode;
}
