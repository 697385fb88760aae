/*
 * Implementers must supply onConfirm; cancel does nothing by default, and the three dialog texts
 * are optional.
 */
package com.taobao.update.adapter;

/**
 * 更新确认框上用户的选择; 文案返回 null 时用默认文案
 */
public interface UserAction {

    void onConfirm();

    default void onCancel() {
    }

    default String getTitleText() {
        return null;
    }

    default String getConfirmText() {
        return null;
    }

    default String getCancelText() {
        return null;
    }
}
