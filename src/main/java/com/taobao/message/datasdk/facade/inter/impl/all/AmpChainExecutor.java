package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.account.IAccount;
import com.taobao.message.kit.tools.support.IdentifierSupport;

import java.util.List;

/**
 * The processing chain of the "all" conversation service: the account and the channel types it
 * covers; configChain sets the account the chain works for.
 */
public class AmpChainExecutor {

    private final IdentifierSupport identifierSupport;
    private final List<String> mSupportTypeList;
    private IAccount mAccount;

    public AmpChainExecutor(IdentifierSupport identifierSupport, List<String> supportTypeList) {
        this.identifierSupport = identifierSupport;
        this.mSupportTypeList = supportTypeList;
    }

    public void configChain(IAccount account) {
        this.mAccount = account;
    }
}
