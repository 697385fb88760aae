/*
 * Document-level metadata for a TixelDocument, kept as plain public fields. It holds the publish
 * options, the draft key, the trivial video path and the template id. It also holds the video and
 * template tag lists, face and recording tag info, a speed level and two flags: local-to-publish
 * and cut-delete.
 */
package com.taobao.taopai.business.project.json;

import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.SimpleFaceInfo;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.util.ArrayList;

public class Metadata1 implements Metadata<TixelDocument> {
  public boolean fromLocalToPublish;
  @Nullable
  public PublishOptions1 publishOptions;
  @Deprecated
  public int ration = 1;

  public String draftKey;// 每个草稿的唯一标识
  public String trivialVideoPath;

  public String templateId;

  public ArrayList<VideoTagInfo> videoTags;
  public ArrayList<VideoTagInfo> templateVideoTags;

  public SimpleFaceInfo faceInfo;
  public TagInfo recordTagInfo;
  public int speedLevel;

  public boolean cutDelete;
}
