/*
 * Interface for friend relations in local storage and on the remote side. It covers local listing
 * (all, or by page), adding, deleting, two update forms, a remote query and a query by target.
 * Every call gives a Result through a DataCallback.
 */
package com.taobao.message.service.inter.relation;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.relation.model.QueryRelationParam;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationCursor;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 好友关系服务。
 */
public interface RelationService extends IdentifierSupport, EventChannelSupport {

    /**
     * excludes is a list of strings that filter the full local list.
     */
    void listAllLocalRelations(List<String> excludes, DataCallback<Result<List<Relation>>> callback);

    /**
     * Reads one page as described by the RelationCursor's page number, page size and business
     * types.
     */
    void listLocalRelations(RelationCursor cursor, DataCallback<Result<List<Relation>>> callback);

    void addLocalRelations(List<Relation> relationList, DataCallback<Result<Boolean>> callback);

    /**
     * Deletes by target and business type using RelationParam, while the method below deletes by
     * whole Relation objects.
     */
    void deleteLocalRelationsByIndex(List<RelationParam> relationParams, DataCallback<Result<Boolean>> callback);

    void deleteLocalRelations(List<Relation> relationList, DataCallback<Result<Boolean>> callback);

    /**
     * Takes the changes as a separate map; the RelationParam overload below carries them in its
     * own updateMap.
     */
    void updateLocalRelation(Relation relation, Map<String, Object> updateValueMap, DataCallback<Result<Boolean>> callback);

    void updateLocalRelation(RelationParam relationParam, DataCallback<Result<Boolean>> callback);

    /**
     * Queries the remote side by RelationParam, while queryRelations below takes
     * QueryRelationParam with an optional business-type list.
     */
    void queryRemoteRelations(List<RelationParam> relationParams, DataCallback<Result<List<Relation>>> callback);

    void queryRelations(List<QueryRelationParam> queryRelationParams, DataCallback<Result<List<Relation>>> callback);
}
