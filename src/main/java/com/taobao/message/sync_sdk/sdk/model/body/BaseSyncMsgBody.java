/*
 * Serializable holder for a namespace, an account id and an account type. It can be filled either
 * through the no-argument constructor plus setters or through the full constructor.
 */
package com.taobao.message.sync_sdk.sdk.model.body;

import java.io.Serializable;

/**
 * 同步消息体的公共部分：命名空间、账号（originalIdentifier 即账号 id）与账号类型
 */
public class BaseSyncMsgBody implements Serializable {

    private int namespace;
    private String accountId;
    private int accountType;

    /**
     * Leaves namespace and accountType at 0 and accountId null until the setters run.
     */
    public BaseSyncMsgBody() {
    }

    public BaseSyncMsgBody(int namespace, String originalIdentifier, int accountType) {
        this.namespace = namespace;
        // The originalIdentifier argument is stored as accountId, because the class has no
        // separate field for it.
        this.accountId = originalIdentifier;
        this.accountType = accountType;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        return "BaseSyncMsgBody{namespace=" + namespace + ", accountId='" + accountId + "', accountType=" + accountType + '}';
    }
}
