/*
 * Presenter contract for association input: the model calls it back with configuration, data or
 * failure, it is notified of keyword changes, and it exposes a remote data request.
 */
package com.taobao.message.uibiz.chat.associateinput.presenter;

import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

public interface IMPAssociationInputPresenter {
    void requestConfigSuccess(MPAssociationInputConfig config);
    void requestDataSuccess(MPAssociationInput data);
    void requestDataRemote(String target,String keywords);
    void requestDataFailed();
    void notifyKeywordsChanged(String keywords);
}
