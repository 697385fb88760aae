/*
 * Topic entry parsed from JSON, with topicId read from the sceneId key.
 */
package com.taobao.taopai.business.unipublish.topic;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TopicItem implements Serializable {
  @JSONField(name = "sceneId")
  public String topicId;
  public String title;

  /**
   * Being transient, this flag is skipped by Java serialization.
   */
  public transient boolean isFromUrl;
}
