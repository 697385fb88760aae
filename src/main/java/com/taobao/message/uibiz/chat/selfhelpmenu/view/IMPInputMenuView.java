/*
 * View contract for showing menu dividers and setting the label.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

public interface IMPInputMenuView {

    void showTopDivider(boolean show);
    void showBottomDivider(boolean show);
    void setLabel(String label);

}
