/*
 * Base class for message long-press menu plugins. It accepts every message in both check
 * overloads, supplies no UI view, and keeps an enabled flag that starts true and is overwritten
 * from the props at mount.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public abstract class AbsMessageMenuPlugin extends AbsComponent<BaseMenuPluginContract.BaseMenuPluginProps> implements IMessageMenuPlugin,BaseMenuPluginContract.Interface {
    private boolean mIsEnabled = true;
    @Override
    public boolean check(Message message) {
        return true;
    }

    @Override
    public boolean check(MessageVO vo) {
        return true;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }

    @Override
    public void enable(boolean isEnable) {
        mIsEnabled = isEnable;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps initProps) {
        super.componentWillMount(initProps);
        // The props value replaces the default true, so a plugin mounted with disabled props is
        // skipped by the menu builder until enable(true) is called.
        mIsEnabled = initProps.isEnable();
    }
}
