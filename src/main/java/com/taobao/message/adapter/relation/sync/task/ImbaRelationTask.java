/*
 * Relation sync task that takes all its processing from BaseSyncRelationTask and is bound to an
 * identifier, type and target; it supplies no offset pull request and returns null for every body.
 */
package com.taobao.message.adapter.relation.sync.task;

import com.taobao.message.ripple.base.procotol.body.v2.SyncBizModleV2;
import com.taobao.message.ripple.base.sync.rebase.network.v2.SyncOffsetPullRequest;
import com.taobao.message.ripple.base.sync.task.BaseSyncRelationTask;
import com.taobao.message.service.inter.Target;

public class ImbaRelationTask extends BaseSyncRelationTask {

    public ImbaRelationTask(String identifier, String type, Target target) {
        super(identifier, type, target);
    }

    @Override
    protected SyncOffsetPullRequest getOffsetRequest(SyncBizModleV2 body) {

        return null;
    }
}
