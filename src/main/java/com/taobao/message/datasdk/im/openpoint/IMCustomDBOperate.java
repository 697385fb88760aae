package com.taobao.message.datasdk.im.openpoint;

import com.taobao.message.service.inter.message.model.Message;

/**
 * A channel's change to a message before it is stored.
 */
public interface IMCustomDBOperate {

    Message beforeSaveDB(Message message);
}
