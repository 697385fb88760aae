/*
 * Forwards a request that applies the isBlack flag to a list of members of one group to the
 * IGroupAdapter registered for this data source. It relays the per-member result map back to the
 * caller. No local store or event is touched: success reaches the caller as onData followed by
 * onComplete, and failure as onError.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

public class BlackGroupMember {
    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    /**
     * The identifier and type are copied from the data source once, here. Together with
     * IGroupAdapter.class they are the keys used to look up the adapter in GlobalContainer, so
     * later calls use the values the data source had at construction time.
     */
    public BlackGroupMember(IGroupDataSource groupDataSource){
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void blackGroupMember(final Target target, final List<Target> targets,boolean isBlack, final DataCallback<Map<String,Boolean>> callback){
        // A null group, a null member list or an empty member list is rejected before any adapter
        // lookup, so no remote request is made.
        if(target == null || targets == null || targets.isEmpty()){
            callback.onError("", "param group empty", null);
            return;
        }
        IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
        groupAdapter.blackGroupMember(target, targets, isBlack,new DataCallback<Map<String, Boolean>>() {
            @Override
            public void onData(Map<String, Boolean> data) {
                // The caller's onComplete is sent right after onData. That is why the adapter's
                // own onComplete below can stay empty without leaving the call unfinished.
                if(callback != null) {
                    callback.onData(data);
                    callback.onComplete();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if(callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }
}
