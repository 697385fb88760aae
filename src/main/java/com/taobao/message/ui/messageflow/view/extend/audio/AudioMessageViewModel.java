/*
 * Adapts list-change callbacks from the parent message flow for the audio presenter. The
 * constructor subscribes at once, but every event is ignored until setViewEventHandler supplies
 * the presenter. Each handled range is filtered to audio items before forwarding. Changed ranges
 * reach the presenter through onItemRangeInserted as well, so they are also prefetched and merged
 * into the play order.
 */
package com.taobao.message.ui.messageflow.view.extend.audio;

import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.messageflow.view.extend.base.BizMessageViewModel;
import com.taobao.message.ui.messageflow.view.extend.base.IMessageViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class AudioMessageViewModel extends BizMessageViewModel{

    private List<MessageVO> messageVOList;
    /**
     * Set by the presenter's constructor; null before that.
     */
    private IAudioMessagePresenter modelPresenter;

    public AudioMessageViewModel(MessageFlowViewContract.Interface parent) {
        parent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {

            @Override
            public void onChanged(List<MessageVO> messageVOS) {

            }

            @Override
            public void onItemRangeInserted(List<MessageVO> messageVOS, int positionStart, int itemCount) {
                if(modelPresenter == null) return;
                List<MessageVO> insertList = new ArrayList<MessageVO> (getItemCount(itemCount));
                // The loop stops at the list end, e.g. size 10, start 8, count 5 → only indices 8
                // and 9 are checked.
                for(int i = positionStart; i < messageVOS.size() && i < positionStart + itemCount; i++) {
                    if(messageVOS.get(i).content instanceof Audio) {
                        insertList.add(messageVOS.get(i));
                    }
                }
                // positionStart is passed on unchanged, while the count becomes the number of
                // audio items found.
                modelPresenter.onItemRangeInserted(insertList, positionStart, insertList.size());

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> messageVOS, int positionStart, int itemCount) {
                // An empty list is also ignored, so removals never reach the presenter without
                // items.
                if(modelPresenter == null || messageVOS.size() <= 0) return;
                List<MessageVO> removeList = new ArrayList<MessageVO> (getItemCount(itemCount));
                for(int i = positionStart; i < messageVOS.size() && i < positionStart + itemCount; i++) {
                    if(messageVOS.get(i).content instanceof Audio) {
                        removeList.add(messageVOS.get(i));
                    }
                }

                modelPresenter.onItemRangeRemoved(removeList, positionStart, removeList.size());
            }

            @Override
            public void onItemRangeChanged(List<MessageVO> messageVOS, int positionStart, int itemCount) {
                if(modelPresenter == null) return;
                List<MessageVO> list = new ArrayList<MessageVO> (getItemCount(itemCount));
                for(int i = positionStart; i < messageVOS.size() && i < positionStart + itemCount; i++) {
                    if(messageVOS.get(i).content instanceof Audio) {
                        list.add(messageVOS.get(i));
                    }
                }
                modelPresenter.onItemRangeInserted(list, positionStart, list.size());
            }

            @Override
            public void onItemRangeMoved(List<MessageVO> messageVOS, int positionStart, int itemCount) {

            }

            @Override
            public void onItemLoad(int position) {

            }
        });

    }

    @Override
    public void setViewEventHandler(IMessageViewPresenter audioMessagePresenter) {
        modelPresenter = (IAudioMessagePresenter) audioMessagePresenter;
    }

    /**
     * Only sizes the initial list capacity, e.g. 7 → 3, 2 → 2; the lists still grow as needed.
     */
    private int getItemCount(int itemCount) {
        return itemCount > 2 ? (itemCount >> 1) : itemCount;//右移相当于除2
    }
}
