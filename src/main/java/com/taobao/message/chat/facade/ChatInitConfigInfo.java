/*
 * Chat initialization options created through the nested Builder. The only option is whether
 * categories are enabled, which is on by default.
 */
package com.taobao.message.chat.facade;

public final class ChatInitConfigInfo {
    private boolean enableCategory = true;

    public boolean isEnableCategory() {
        return enableCategory;
    }

    private ChatInitConfigInfo(){

    }

    public static class Builder{
        private ChatInitConfigInfo initConfigInfo;
        public Builder(){
            initConfigInfo = new ChatInitConfigInfo();
        }

        /**
         * Returns the same instance each time. Calling enableCategory after build therefore also
         * changes instances already returned.
         */
        public ChatInitConfigInfo build(){
            return this.initConfigInfo;
        }

        public Builder enableCategory(boolean enable){
            this.initConfigInfo.enableCategory = enable;
            return this;
        }

    }
}
