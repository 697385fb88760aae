/*
 * Connects the toolbar model to the chat input view. Each add, remove or config update changes or
 * reads the model and then tells the view. On the main thread this runs directly; from any other
 * thread the same steps are posted through UIHandler. It also handles bubble events for input
 * focus and text deletion.
 */
package com.taobao.message.chat.component.chatinput.presenter;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.IChatInputModel;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.UIHandler;

public class ChatInputPresenter extends BaseReactPresenter<BaseState> implements ChatInputConfig.IConfigUpdater {

    private IChatInputView inputView;
    private IChatInputModel inputModel;


    public ChatInputPresenter(IChatInputView inputView, IChatInputModel chatInputModel) {
        this.inputView = inputView;
        this.inputModel = chatInputModel;
    }


    @Override
    public void start() {
        //doNothing
    }

    public void addChatInputItem(final ChatInputItemVO chatInputTool) {
        // Comparing with the main looper's thread decides whether to run now or post. The model
        // and view calls stay paired, so the view is notified only after the model has the item.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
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

    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }
        if (TextUtils.equals(event.name, "event.message.input.focus")) {
            // The focus event is consumed whether or not boolArg0 is set. Only when it is true is
            // event.object cast to View, so it must be a View then.
            if (event.boolArg0) {
                inputView.cleanSelect((View) event.object);
                inputView.showSoftInput();
            }
            return true;
        } else if (TextUtils.equals(event.name, "event.message.input.deleteText")) {
            // Deleting a character still returns false, leaving the event unconsumed.
            inputView.deleteInputChar();
        }
        return false;
    }

    public void removeChatInputItem(final String actionName) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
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
    public void updateConfig(ChatInputConfig config) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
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

}
