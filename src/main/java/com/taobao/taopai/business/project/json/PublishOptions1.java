package com.taobao.taopai.business.project.json;

import java.io.Serializable;

/**
 * What the user chose on the publish page: the text of the post, its topic, and whether the video
 * also goes to the gallery (DCIM) and to Weitao.
 */
public class PublishOptions1 implements Serializable {

    public String videoTitle;

    public String videoDesc;

    public String topicId;

    public String topicName;

    public boolean saveToDCIM;

    public boolean pushToWeitao;
}
