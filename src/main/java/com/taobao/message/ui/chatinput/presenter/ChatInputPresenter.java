/*
 * Keeps the chat input bar in step with its model. A configuration update reloads the bar and
 * panel item lists from IChatInputModel into IChatInputView and rebuilds the view, while single
 * items are added to or removed from the model first and the view second. Each change runs at once
 * when the caller is on the main looper's thread; otherwise it is wrapped in a Runnable and passed
 * to UIHandler.post, so it may not have happened yet when the method returns. handleEvent answers
 * two bubbled input events, focus and delete, by driving the view.
 */
package com.taobao.message.ui.chatinput.presenter;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.model.ChatInputItemVO;
import com.taobao.message.ui.chatinput.model.IChatInputModel;
import com.taobao.message.ui.chatinput.view.IChatInputView;

public class ChatInputPresenter extends BaseReactPresenter<BaseState> implements ChatInputConfig.IConfigUpdater {

    /**
     * inputview
     */
    private IChatInputView inputView;

    /**
     * model
     */
    private IChatInputModel inputModel;

    public ChatInputPresenter(IChatInputView inputView, IChatInputModel inputModel) {
        this.inputView = inputView;
        this.inputModel = inputModel;
    }


    @Override
    public void start() {
    }

    @Override
    public void updateConfig(ChatInputConfig config) {
        // The current thread is compared with the main looper's thread to pick the path. Both
        // branches call setData before notifyDataSetChanged, because the rebuild reads the lists
        // that setData stored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //主线程
            inputView.setData(inputModel.loadInputData(), inputModel.loadPanelData());
            inputView.notifyDataSetChanged();
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputView.setData(inputModel.loadInputData(), inputModel.loadPanelData());
                    inputView.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 添加工具条
     * @param chatInputTool
     */
    public void addChatInputItem(final ChatInputItemVO chatInputTool) {
        // In both branches the model is changed before the view's incremental add. The item is
        // final so the posted Runnable can capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //主线程
            inputModel.addChatInputItem(chatInputTool);
            inputView.notifyDataSetAdd(chatInputTool);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputModel.addChatInputItem(chatInputTool);
                    inputView.notifyDataSetAdd(chatInputTool);
                }
            });
        }
    }

    /**
     * 移除工具条
     * @param actionName
     */
    public void removeChatInputItem(final String actionName){
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            //主线程
            inputModel.removeChatInputItem(actionName);
            inputView.notifyDataSetRemove(actionName);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    inputModel.removeChatInputItem(actionName);
                    inputView.notifyDataSetRemove(actionName);
                }
            });
        }
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(event == null){
            return false;
        }
        // The focus event returns true even when boolArg0 is false. Only a true boolArg0 toggles
        // the tool view carried in event.object, clears all other tool views and shows the soft
        // input, so event.object must be a View.
        if(TextUtils.equals(event.name, IChatInputView.ACTION_NAME_INPUT_FOCUS)){
            if(event.boolArg0) {
                inputView.cleanSelect((View) event.object);
                inputView.showSoftInput();
            }
            return true;
        }else if(TextUtils.equals(event.name, IChatInputView.EVENT_REQUEST_DELETE_TEXT)){
            // One character is removed through the view, yet this event still returns false.
            inputView.deleteInputChar();
            return false;
        }else {
            return false;
        }
    }
}
