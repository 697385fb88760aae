package com.taobao.taopai.business.request.buyershow;

import java.io.Serializable;

/**
 * One template entry in the list returned by the video material list API.
 */
public class RecorderTemplate implements Serializable {
    public String tid;
    public String name;
    public String designerNick;
    public String logoUrl;
    public String downloadUrl;
    public int materialType;
    public int materialVersion;
    public String channelCode;
    public int ratio;
    public ExtraInfo extraInfo;
}
