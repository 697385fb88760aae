/*
 * Callback through which the view receives a changed input status code.
 */
package com.taobao.message.uibiz.chat.inputstatus;

public interface InputStatusViewCallBack {
    void changeInputStatus(int statusType);
}
