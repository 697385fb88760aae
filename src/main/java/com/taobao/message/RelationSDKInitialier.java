package com.taobao.message;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.realation.datasource.IRelationDataSource;
import com.taobao.message.realation.datasource.RelationDataSourceImpl;
import com.taobao.message.relation.adapter.IRelationReceived;

/**
 * Registers the relation data source of one account and data source type; the one instance
 * serves both the queries and what the sync layer hands in.
 */
public class RelationSDKInitialier {

    public static void inject(String identifier, String type) {
        RelationDataSourceImpl relationDataSource = new RelationDataSourceImpl(identifier, type);
        GlobalContainer.getInstance().register(IRelationDataSource.class, identifier, type, relationDataSource);
        GlobalContainer.getInstance().register(IRelationReceived.class, identifier, type, relationDataSource);
    }
}
