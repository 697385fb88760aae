package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * A published GoHi video: its id and the url it is shared under.
 */
public class GoHiPublishData implements Serializable {

    public String videoId;

    public String shareUrl;
}
