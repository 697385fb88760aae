/*
 * Identifies a sync account by namespace, account type and account id. Equality and hashing use
 * exactly those three fields, so instances can serve as keys in maps or sets.
 */
package com.taobao.message.sync_sdk.sdk.model;

/**
 * 同步参数model
 */
public class SyncParamModel {

    public int namespace;

    /**
     * 账号类型
     */
    public int accountType;

    /**
     * 账号
     */
    public String accountId;

    public SyncParamModel(){
    }

    public SyncParamModel(int namespace, int accountType, String accountId){
        this.namespace = namespace;
        this.accountType = accountType;
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "SyncParamModel{" +
                "namespace=" + namespace +
                ", accountType=" + accountType +
                ", accountId='" + accountId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SyncParamModel that = (SyncParamModel) o;

        if (namespace != that.namespace) {
            return false;
        }
        if (accountType != that.accountType) {
            return false;
        }
        // Two null ids count as equal, and a null id is unequal to any non-null id.
        return accountId != null ? accountId.equals(that.accountId) : that.accountId == null;

    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over the same three fields. For example, namespace 2, accountType 3
        // and a null id give 31*2+3 = 65, then 31*65+0 = 2015. The fields are public and mutable,
        // so changing one after storing an instance in a hash-based collection changes its hash
        // there.
        int result = namespace;
        result = 31 * result + accountType;
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        return result;
    }
}
