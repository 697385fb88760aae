/*
 * Declares remote relation calls with initialize and uninitialize around them; every answer is
 * wrapped in Result.
 */
package com.taobao.message.datasdk.kit.provider.relation;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.relation.model.RelationParam;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

/**
 * The server side of relations (friends, follows) for one data source type.
 */
public interface IRelationAdapter extends IdentifierSupport {

    void initialize();

    void uninitialize();

    /**
     * The only call taking a list of RelationParam, answered with a list of relations.
     */
    void queryRelations(List<RelationParam> params, DataCallback<Result<List<Relation>>> dataCallback);

    void createRelation(RelationParam relationParam, DataCallback<Result<Boolean>> callback);

    void deleteRelation(RelationParam relationParam, DataCallback<Result<Boolean>> callback);

    void updateRelation(RelationParam relationParam, DataCallback<Result<Boolean>> callback);

    /**
     * Answers a Result-wrapped String, while the other single-relation calls answer a
     * Result-wrapped Boolean.
     */
    void acceptFriend(RelationParam relationParam, DataCallback<Result<String>> callback);

    void addBlack(RelationParam relationParam, DataCallback<Result<Boolean>> callback);
}
