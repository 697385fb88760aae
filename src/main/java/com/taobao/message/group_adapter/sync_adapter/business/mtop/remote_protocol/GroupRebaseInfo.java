/*
 * Final rebase result handed to the caller; either field stays 0 when the last page gave no sync
 * id or no groups.
 */
package com.taobao.message.group_adapter.sync_adapter.business.mtop.remote_protocol;

public class GroupRebaseInfo {

    private int namespace;
    private long syncId;

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }
}
