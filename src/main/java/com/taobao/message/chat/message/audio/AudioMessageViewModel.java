/*
 * Connects the message flow's list changes to the audio presenter. The constructor registers a
 * list callback on the flow. Each changed, inserted or removed range is filtered to its Audio
 * items and passed to the presenter registered through setViewEventHandler, with the audio count
 * as the item count. Changed ranges go to the presenter's insert handler; moves, full changes and
 * loads are ignored.
 */
package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.List;

public class AudioMessageViewModel extends BizMessageViewModel {

    private IAudioMessagePresenter  modelPresenter;
    private List<MessageVO> messageVOList;

    public AudioMessageViewModel(MessageFlowContract.Interface messageFlow){
        messageFlow.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onItemRangeMoved(List<MessageVO> currentList, int fromPosition, int toPosition) {
            }

            @Override
            public void onChanged(List<MessageVO> currentList) {
            }

            @Override
            public void onItemRangeChanged(List<MessageVO> currentList, int positionStart, int itemCount) {
                // Nothing is forwarded before setViewEventHandler has set a presenter.
                if (modelPresenter != null) {
                    List<MessageVO> tempList = new ArrayList<>(getItemCount(itemCount));
                    // The loop stops at the list end, so a range reaching past it is cut short:
                    // start 3 and count 4 on a 5-item list reads indexes 3 and 4 only.
                    for (int i = positionStart; i < currentList.size() && i < positionStart + itemCount; ++i) {
                        if (currentList.get(i).content instanceof Audio) {
                            tempList.add(currentList.get(i));
                        }
                    }
                    modelPresenter.onItemRangeInserted(tempList, positionStart, tempList.size());
                }
            }

            @Override
            public void onItemRangeInserted(List<MessageVO> currentList, int positionStart, int itemCount) {
                if (modelPresenter != null) {
                    List<MessageVO> tempList = new ArrayList<>(getItemCount(itemCount));
                    for (int i = positionStart; i < currentList.size() && i < positionStart + itemCount; ++i) {
                        if (currentList.get(i).content instanceof Audio) {
                            tempList.add(currentList.get(i));
                        }
                    }
                    modelPresenter.onItemRangeInserted(tempList, positionStart, tempList.size());
                }
            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> currentList, int positionStart, int itemCount) {
                // An empty list forwards nothing for removals.
                if (modelPresenter != null && currentList.size() > 0) {
                    List<MessageVO> tempList = new ArrayList<>(getItemCount(itemCount));
                    for (int i = positionStart; i < currentList.size() && i < positionStart + itemCount; ++i) {
                        if (currentList.get(i).content instanceof Audio) {
                            tempList.add(currentList.get(i));
                        }
                    }
                    modelPresenter.onItemRangeRemoved(tempList, positionStart, tempList.size());
                }
            }

            @Override
            public void onItemLoad(int position) {

            }
        });
    }

    /**
     * Initial capacity for the filtered list: counts above 2 are halved, so 10 gives 5 while 2
     * stays 2. The list grows past this when more items are audio.
     */
    private int getItemCount(int itemCount){
        return itemCount > 2 ? (itemCount >> 1) : itemCount;
    }
    @Override
    public void setViewEventHandler(IMessageViewPresenter delegate) {
        // Because of the cast, any handler set here must implement IAudioMessagePresenter.
        modelPresenter = (IAudioMessagePresenter) delegate;
    }
}
