/*
 * Rebase request for relation sync whose constructor sets the relation rebase API name. Callers
 * may still replace it with setAPI_NAME afterwards.
 */
package com.taobao.message.adapter.relation.im.relation.sync.request;

import com.taobao.message.ripple.base.sync.rebase.network.v2.ABSSyncRebaseRequest;

public class IMRelationSyncRebaseRequest extends ABSSyncRebaseRequest {

    private String API_NAME_IM_REBASE = "mtop.com.taobao.wireless.amp.sync2.rebase.relation";

    public IMRelationSyncRebaseRequest() {
        setAPI_NAME(API_NAME_IM_REBASE);
    }

}
