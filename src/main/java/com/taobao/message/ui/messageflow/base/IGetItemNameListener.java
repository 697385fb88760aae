package com.taobao.message.ui.messageflow.base;

import com.taobao.message.ui.messageflow.data.MessageVO;

/**
 * Gives the view item name (the message view kind) a message is shown with; null leaves the
 * list's own choice.
 */
public interface IGetItemNameListener {

    String getItemName(MessageVO vo);
}
