/*
 * Plain holder of a sync status, success timestamp, account and namespace.
 */
package com.taobao.message.ripple.base.sync.rebase.network;

public class SyncInitSetModel {
    public int status;//状态
    public long successTimeStamp;
    public int accountType;
    public int syncNamespace;
    public String accountId;
}
