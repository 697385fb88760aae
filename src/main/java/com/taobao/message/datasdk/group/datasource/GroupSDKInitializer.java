/*
 * Creates one group data source and the group and group-member stores for an identifier and type
 * pair, and registers each in the global container under that pair. The data source object is
 * registered three times: under the data source interface and under both push-receive interfaces.
 * Lookups through any of those keys therefore reach the same instance and its listeners.
 */
package com.taobao.message.datasdk.group.datasource;

import com.taobao.message.datasdk.group.datasource.adapter.IGroupMemberReceived;
import com.taobao.message.datasdk.group.datasource.adapter.IGroupReceived;
import com.taobao.message.datasdk.group.datasource.impl.GroupDataSourceImpl;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.group.datasource.store.GroupStore;
import com.taobao.message.kit.core.GlobalContainer;

public class GroupSDKInitializer {
    public static void inject(String identifier, String type){
        GroupDataSourceImpl groupDataSource = new GroupDataSourceImpl(identifier, type);
        GlobalContainer.getInstance().register(IGroupDataSource.class, identifier, type, groupDataSource);
        GlobalContainer.getInstance().register(IGroupReceived.class, identifier, type, groupDataSource);
        GlobalContainer.getInstance().register(IGroupMemberReceived.class, identifier, type, groupDataSource);
        // GroupDataSourceImpl later looks up GroupMemberStore by its own identifier and type, so
        // this registration under the same pair must be in place first.
        GroupStore groupStore = new GroupStore(identifier, type);
        GroupMemberStore groupMemberStore = new GroupMemberStore(identifier, type);
        GlobalContainer.getInstance().register(GroupStore.class, identifier, type, groupStore);
        GlobalContainer.getInstance().register(GroupMemberStore.class, identifier, type, groupMemberStore);
    }
}
