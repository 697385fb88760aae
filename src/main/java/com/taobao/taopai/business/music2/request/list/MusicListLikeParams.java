package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;

/**
 * Asks for one page of the user's liked music of a channel.
 */
public class MusicListLikeParams implements Serializable {

    public int channelCode;

    public int pageNo;
}
