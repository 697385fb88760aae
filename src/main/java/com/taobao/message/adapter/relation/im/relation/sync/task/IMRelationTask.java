/*
 * Relation sync task that inherits its batching and processing from BaseSyncRelationTask. It only
 * supplies the request used to pull data for a given sync body.
 */
package com.taobao.message.adapter.relation.im.relation.sync.task;

import com.taobao.message.ripple.base.procotol.body.v2.SyncBizModleV2;
import com.taobao.message.ripple.base.sync.rebase.network.v2.SyncOffsetPullRequest;
import com.taobao.message.ripple.base.sync.task.BaseSyncRelationTask;
import com.taobao.message.service.inter.Target;

public class IMRelationTask extends BaseSyncRelationTask {

    public IMRelationTask(String identifier, String type, Target targetInfo) {
        super(identifier, type, targetInfo);
    }

    @Override
    protected SyncOffsetPullRequest getOffsetRequest(SyncBizModleV2 bizModle) {
        SyncOffsetPullRequestForIM requestForIM = new SyncOffsetPullRequestForIM();
        requestForIM.setAPI_NAME("mtop.com.taobao.wireless.amp.sync2.makeup.relation");
        // The data type is fixed at tao_friend and the API at makeup.relation whatever the body's
        // source. Only the where clause is copied from the body.
        requestForIM.setSyncDataType("tao_friend");
        requestForIM.setWhereClause(bizModle.whereClause);
        return requestForIM;
    }


    /**
     * Empty subclass. Being a non-static inner class, each instance holds a reference to its
     * enclosing task.
     */
    public class SyncOffsetPullRequestForIM extends SyncOffsetPullRequest{}
}
