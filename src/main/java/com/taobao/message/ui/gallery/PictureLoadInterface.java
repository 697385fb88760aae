package com.taobao.message.ui.gallery;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * The gallery's model: loads up to size picture messages older than the message with the given
 * code (the newest ones when it is null); results arrive through the callback, which may be null.
 */
public interface PictureLoadInterface {
    void load(MsgCode msgCode, int size, DataCallback<Result<List<Message>>> callback);
}
