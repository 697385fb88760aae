/*
 * Declares the relation operations: listener registration, adding, deleting by relation or by
 * parameters, updating, and three ways to list relations. The list calls work by relation type, by
 * parameters, or from a RelationCursor. Each answers later through a DataCallback.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationCursor;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationUpdateData;

import java.util.List;

/**
 * 关系服务（新数据 SDK 门面）
 */
public interface IRelationServiceFacade {

    void addEventListener(RelationService.EventListener listener);

    void removeEventListener(RelationService.EventListener listener);

    /**
     * Adding and deleting report a single Boolean for the whole batch, not one per relation.
     */
    void addRelations(List<Relation> relations, DataCallback<Boolean> callback);

    void deleteRelations(List<Relation> relations, DataCallback<Boolean> callback);

    void deleteRelationsByParams(List<RelationParam> params, DataCallback<Boolean> callback);

    void listAllRelations(List<String> relationTypes, FetchStrategy strategy, DataCallback<List<Relation>> callback);

    /**
     * The cursor form answers with a RelationResult instead of a plain list of relations.
     */
    void listRelationsByCursor(RelationCursor cursor, FetchStrategy strategy, DataCallback<RelationResult> callback);

    void listRelationsByRelationParams(List<RelationParam> relationParams, FetchStrategy strategy, DataCallback<List<Relation>> callback);

    /**
     * The update answer is a list of RelationUpdateData, not Relation objects.
     */
    void updateRelation(List<RelationUpdateData> list, DataCallback<List<RelationUpdateData>> dataCallback);
}
