/*
 * Model contract for the input menu: it takes a target id and a presenter, and loads the menu data
 * for a target locally or remotely.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import com.taobao.message.uibiz.chat.base.IModel;
import com.taobao.message.uibiz.chat.selfhelpmenu.presenter.IMPInputMenuPresenter;

public interface IMPInputMenuModel extends IModel {
    public void setTargetId(String targetId);
    public void requestDataLocal(String targetId);
    public void requestDataRemote(String targetId);
    public void setPresenter(IMPInputMenuPresenter presenter);
}
