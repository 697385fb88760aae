package com.taobao.message.chat.api.component.messageflow;

import com.taobao.message.container.common.mvp.BaseProps;

/**
 * Contract of the message long-press menu plugins (copy, delete, revoke...): the props they mount
 * with and what the menu asks of them.
 */
public class BaseMenuPluginContract {

    public static class BaseMenuPluginProps extends BaseProps {
        private boolean enable = true;

        public BaseMenuPluginProps() {
            super(null, null);
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    public interface Interface {
        void enable(boolean isEnable);

        boolean isEnabled();
    }
}
