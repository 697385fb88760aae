package com.taobao.taopai.business.request;

import com.taobao.taopai.business.request.share.VideoSaveResult;

/**
 * Answer to saving a video with its relationships.
 */
public class VideoSaveResponse extends Response<VideoSaveResult> {
}
