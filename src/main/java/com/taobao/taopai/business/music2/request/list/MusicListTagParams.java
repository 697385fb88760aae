package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;

/**
 * Asks for one page of the music of a category (type) of a channel.
 */
public class MusicListTagParams implements Serializable {

    public int type;

    public int pageNo;

    public int channelCode;
}
