package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

/**
 * The audio rows' presenter as AudioMessageViewModel hands it the audio items of the flow's list
 * changes, so it keeps its play list.
 */
public interface IAudioMessagePresenter extends IMessageViewPresenter {

    void onItemRangeChanged(List<MessageVO> currentList, int positionStart, int itemCount);

    void onItemRangeInserted(List<MessageVO> currentList, int positionStart, int itemCount);

    void onItemRangeRemoved(List<MessageVO> currentList, int positionStart, int itemCount);
}
