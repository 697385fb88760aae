package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Asks for the resources of one topic, named by biz type and sub type.
 */
public class TopicResourceQuery implements Serializable {

    public String bizType;

    public String subType;
}
