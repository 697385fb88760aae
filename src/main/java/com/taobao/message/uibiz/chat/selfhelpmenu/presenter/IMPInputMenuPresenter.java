/*
 * Callbacks through which the model hands a loaded menu, or a failure, to the presenter.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.presenter;

import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;

public interface IMPInputMenuPresenter {

    void requestSuccess(MPInputMenu menu);
    void requestFailed();


}
