package com.taobao.message.chat.component.chatinput.view.event;

import android.view.View;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.ChatInputView;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.ui.chatinput.extend.expand.ExtendPageAdapter;

/**
 * Turns the edit field's focus changes and the extend panel's tool taps into the input view's
 * events: "event.message.input.focus" (boolArg0 whether focused, object the field) and the
 * tool's action name (object the tool's item), as a tap on an input bar tool sends.
 */
public class EventDispatchHelper implements View.OnFocusChangeListener, ExtendPageAdapter.OnExtendToolselectedListener {
    private final ChatInputView inputView;

    public EventDispatchHelper(ChatInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        BubbleEvent<Object> event = new BubbleEvent<>("event.message.input.focus");
        event.boolArg0 = hasFocus;
        event.object = v;
        inputView.dispatch(event);
    }

    @Override
    public void onExtendToolsSelected(int position, ChatInputItemVO item) {
        BubbleEvent<Object> event = new BubbleEvent<>(item.actionName);
        event.object = item;
        inputView.dispatch(event);
    }
}
