/*
 * Defines the chat input component's contract: IInput joins the text, selection, keyboard, panel
 * and tool operations of Interface with IComponentized typed on Props. Props is a plain holder of
 * the chat target, panel flag, entity type, ccode, business type and custom item configuration,
 * and Event lists the event-name strings the input emits or accepts.
 */
package com.taobao.message.chat.api.component.chatinput;

import android.text.Editable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

/**
 * Description : 聊天输入控件接口
 */
public class InputContract {

    /**
     * Names share the event.message.input prefix, except EVENT_INPUT_STOP, which uses
     * event.message.inputStop.
     */
    public static class Event {
        public static final String EVENT_ACTION_NAME_INPUT_FOCUS = "event.message.input.focus";
        /**
         * 键盘关闭事件
         */
        public static final String EVENT_INPUT_STOP = "event.message.inputStop";

        /**
         * 键盘是否有内容输入，透传给外部
         */
        public static final String EVENT_INPUT_TEXT_CHANGED = "event.message.input.texChanged";

        public static final String EVENT_CONTENT_VISIBLE="event.message.input.contentVisible";

        public static final String EVENT_INPUT_BTNS_SHOW = "event.message.input.btnsShow";
        public static final String EVENT_CLIPBOARD="event.message.input.clipboard";

        public static final String EVENT_REQUEST_DELETE_TEXT = "event.message.input.deleteText";

        public static final String EVENT_ADD_AT_GROUP_OWNER = "event.message.input.addAtGroupOwner";
    }

    /**
     * Every field is private with a getter and setter and none is given a value, so target,
     * entityType, ccode and itemsConfig read as null, bizType as 0 and enablePanel as false until
     * set.
     */
    public static class Props {
        private Target target;
        /**
         * Panel 是否需要显示的标记
         */
        private boolean enablePanel;

        private String entityType;

        private String ccode;

        private int bizType;
        /**
         * 自定义配置
         */
        private com.alibaba.fastjson.JSONObject itemsConfig;

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getCcode() {
            return ccode;
        }

        public void setCcode(String ccode) {
            this.ccode = ccode;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public boolean isEnablePanel() {
            return enablePanel;
        }

        public void setEnablePanel(boolean enablePanel) {
            this.enablePanel = enablePanel;
        }

        /**
         * Returns the stored JSONObject itself, so edits made through the returned object change
         * this Props.
         */
        public JSONObject getItemsConfig() {
            return itemsConfig;
        }

        public void setItemsConfig(JSONObject itemsConfig) {
            this.itemsConfig = itemsConfig;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * Also carries the config-update operations of ChatInputConfig.IConfigUpdater, so every input
     * implementation must provide them.
     */
    public  interface Interface extends ChatInputConfig.IConfigUpdater{

        /**
         * 清空输入框
         */
        void cleanInputText();

        /**
         * 获取输入框的 View
         */
        View getEditInput();

        /**
         * 获取输入框 Editable 文字
         */
        Editable getInputEditableText();

        /**
         * Returns a CharSequence, unlike getInputEditableText, which exposes the mutable Editable.
         */
        CharSequence getInputText();

        void setInputText(CharSequence charSequence);

        void setInputTextHint(CharSequence charSequence);

        /**
         * Pairs with setSelection: read a cursor index from getInputSelectionStart and pass an
         * index back to move the cursor.
         */
        int getInputSelectionStart();

        void setSelection(int index);

        /**
         * 向输入框请求焦点，使键盘弹出
         *
         * @param isTextFirst 是否让 ContentView 显示为 Text
         */
        void requestFocus(boolean isTextFirst);

        /**
         * 隐藏输入弹窗。通常用于用户点击发送后，关闭所有开启的弹窗
         * 并隐藏软键盘和扩展面板，如语音输入面板、表情弹窗、扩展菜单
         */
        void hideInputPanel();

        /**
         * Returns a boolean result from hiding, unlike hideInputPanel, which returns nothing.
         */
        boolean hideContentAndSoftInput();

        void showSoftInput();

        void showContent();

        void deleteInputChar();
        /**
         * 清除当前选中的区域的内容
         */
        void cleanSelect(View input);

        /**
         * @Description: 替换输入框
         */
        void replaceEditInput(View newInput);

        void coverEditInput(View editable);

        /**
         * @Description: 替换 content view
         */
        void replaceContent(View newContent);

        void enableSoftKeyBoardForSendMsg(boolean enable);

        boolean isExpanding();

        void showExtendPanel();

        List<ChatInputItemVO> loadPanelData();

        List<ChatInputItemVO> loadInputData();

        /**
         * 同步调用，判断输入工具条中是否有某一项单独的 item 存在
         *
         * @param actionName
         */
        boolean containsChatInputItem(String actionName);

        View getViewByPosition(IChatInputView.ChatInputPosition position);

        /**
         * Adding takes a whole ChatInputItemVO while removeChatInputTool takes only a ccode
         * string, so a caller needs that string, not the item, to remove a tool.
         */
        void addChatInputTool(ChatInputItemVO item);

        void removeChatInputTool(String ccode);
    }

    /**
     * NAME is the string that identifies this component.
     */
    public  interface IInput extends Interface, IComponentized<Props>{
        public static final String NAME = "component.message.chat.input";
    }

}
