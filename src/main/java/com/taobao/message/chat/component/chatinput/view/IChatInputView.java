/*
 * Contract of the chat input view: the event names it dispatches, the positions tool views sit at,
 * and the calls over the edit text, the input bar and panel tool lists, and the area below them
 * shared by the keyboard and the content panel. It extends IConfigUpdater, so the view itself can
 * be handed to ChatInputConfigService.get when the tool configuration is loaded.
 */
package com.taobao.message.chat.component.chatinput.view;

import android.text.Editable;
import android.view.View;

import com.taobao.message.kit.util.Env;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/**
 * 定义ChatInput需要实现的功能
 */
public interface IChatInputView extends ChatInputConfig.IConfigUpdater {

    /**
     * 内容区域显示
     */
    public static final String EVENT_CONTENT_VISIBLE = "event.input.content.visible";

    /**
     * 移除编辑文本
     */
    public static final String EVENT_REQUEST_DELETE_TEXT = "event.input.delete.text";

    /**
     * 焦点获取
     */
    public static final String ACTION_NAME_INPUT_FOCUS = "event.input.focus";

    /**
     * 文本改变
     */
    public static final String EVENT_INPUT_TEXT_CHANGED = "event.input.text.changed";

    /**
     * 收起键盘
     */
    public static final String EVENT_INPUT_STOP = "event.input.stop";

    /**
     * 剪切板
     */
    public static final String EVENT_CLIPBOARD = "event.input.clipboard";

    /**
     * ChatInputPosition
     */
    enum ChatInputPosition {
        /**
         * Each constant's int equals its declaration index, so the int and ordinal() agree from 0
         * to 6. A new constant needs both its int and a case in valueOf(int).
         */
        LEFT(0),
        RIGHTIN(1),
        RIGHT(2),
        PANEL(3),
        EXT_LEFT(4),
        EXT_RIGHT(5),
        LEFTIN(6);

        private ChatInputPosition(int value) {
            this.value = value;
        }

        /**
         * This overloads the enum's built-in valueOf(String) and maps a stored int back to its
         * constant, such as valueOf(1) giving RIGHTIN and valueOf(6) giving LEFTIN.
         */
        public static ChatInputPosition valueOf(int type){
            switch (type){
                case 0:
                    return LEFT;
                case 1:
                    return RIGHTIN;
                case 2:
                    return RIGHT;
                case 3:
                    return PANEL;
                case 4:
                    return EXT_LEFT;
                case 5:
                    return EXT_RIGHT;
                case 6:
                    return LEFTIN;
            }
            // An int outside 0 to 6 throws IllegalArgumentException in debug builds, while release
            // builds fall back to PANEL, so valueOf(9) returns PANEL there.
            if(Env.isDebug()){
                throw new IllegalArgumentException("unknown type:"+type);
            }else{
                return PANEL;
            }
        }

        /**
         * Holds the int passed to the constructor, which valueOf(int) maps back, so PANEL holds 3.
         */
        private int value;
    }

    /**
     * 重置Input数据和Panel数据
     * @param inputToolArray
     * @param panelToolArray
     */
    void setData(List<ChatInputItemVO> inputToolArray, List<ChatInputItemVO> panelToolArray);

    /**
     * 返回输入文本
     *
     * @return
     */
    CharSequence getInputText();

    /**
     * 返回 Editable 输入文本
     * @return
     */
    Editable getInputEditableText();


    /**
     * 设置输入文本
     *
     * @param inputText
     */
    void setInputText(CharSequence inputText);

    /**
     * 设置输入文本默认文字
     * @param inputText
     */
    void setInputTextHint(CharSequence inputText);

    /**
     * 清楚输入文本
     */
    void cleanInputText();

    void deleteInputChar();

    /**
     * 获取光标开始位置
     * @return
     */
    int getInputSelectionStart();

    /**
     * 替换内容
     *
     * @param toolView
     */
    void replaceContent(View toolView);

    /**
     * 返回编辑框
     * @return
     */
    View getEditInput();

    /**
     * 替换编辑框
     * @param toolView
     */
    void replaceEditInput(View toolView);

    /**
     * 覆盖编辑框
     * @param toolView
     */
    void coverEditInput(View toolView);

    /**
     * 刷新inputView
     */
    void notifyDataSetChanged();

    /**
     * 添加某一个ChatInputItem
     * @param chatInputTool
     */
    void notifyDataSetAdd(ChatInputItemVO chatInputTool);

    /**
     * 移除某一个ChatInputItem
     * @param actionName
     */
    void notifyDataSetRemove(String actionName);

    /**
     * 显示扩展内容，不显示软键盘
     */
    void showContent();

    /**
     * 显示软键盘，不显示内容
     */
    void showSoftInput();

    /**
     * 隐藏扩展内容和软键盘
     *
     */
    boolean hideContentAndSoftInput();

    /**
     * 展示扩展面板
     */
    void showExtendPanel();

    /**
     * 取消其他选择项，切换传入项的选择状态
     * @param excpetView
     */
    void cleanSelect(View excpetView);

    /**
     * The tool view last added at this position, or null.
     */
    View getViewByPosition(ChatInputPosition position);

    void hideInputPanel();

    /**
     * Whether the panel or the keyboard is out.
     */
    boolean isExpanding();
}
