/*
 * Model contract for association input: it takes a presenter and loads a target's configuration
 * locally or remotely. It also fetches suggestions for a target and keywords and turns raw results
 * into view objects.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

import com.taobao.message.uibiz.chat.associateinput.presenter.IMPAssociationInputPresenter;
import com.taobao.message.uibiz.chat.base.IModel;

public interface IMPAssociationInputModel extends IModel {


    void setPresenter(IMPAssociationInputPresenter presenter);

    void requestConfigLocal(String targetId);

    void requestConfigRemote(String targetId);

    void requestDataRemote(String target, String keywords);

    MPAssociationInputVO convertToVO(MPAssociationInput input);
}
