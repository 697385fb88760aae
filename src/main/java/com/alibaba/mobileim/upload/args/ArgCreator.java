package com.alibaba.mobileim.upload.args;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;

/**
 * Builds the "args" of a chunk upload for one message; ChunkUploadArgFactory picks it by the
 * message's sub type.
 */
public interface ArgCreator {
    JSONObject createArgs(String selfId, String toUserId, IMsg msg, boolean isMutilChatting);
}
