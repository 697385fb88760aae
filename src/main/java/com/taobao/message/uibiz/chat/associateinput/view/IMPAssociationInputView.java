/*
 * View contract that shows the association input function guide for a given configuration.
 */
package com.taobao.message.uibiz.chat.associateinput.view;

import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

public interface IMPAssociationInputView {
    void showFunctionGuide(MPAssociationInputConfig config);
}
