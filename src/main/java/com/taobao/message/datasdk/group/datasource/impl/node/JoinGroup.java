/*
 * Asks the server, through the IGroupAdapter, to add one member to one group with optional extra
 * parameters, and relays the Boolean answer. No local store or event is touched, so any local
 * refresh must come from elsewhere.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.datasdk.kit.provider.group.IGroupAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.Map;

public class JoinGroup {
    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public JoinGroup(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void joinGroup(final Target group, Target groupMember, Map<String, String> ext, final DataCallback<Boolean> callback) {
        // Both the group and the member must be non-null. Otherwise the else branch reports
        // onError without contacting the adapter.
        if (group != null && groupMember != null) {
            IGroupAdapter groupAdapter = GlobalContainer.getInstance().get(IGroupAdapter.class, mIdentifier, mType);
            groupAdapter.joinGroupRemote(group, groupMember, ext, new DataCallback<Boolean>() {
                @Override
                public void onData(Boolean data) {
                    // onData and onComplete are sent together here, which is why the adapter's
                    // onComplete is ignored below.
                    if (callback != null) {
                        callback.onData(data);
                        callback.onComplete();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        } else {
            callback.onError("", "group or groupMember empty", null);
            return;
        }
    }
}
