/*
 * Each adapter names its account through getIdentifier and its channel through getType. Every
 * operation takes a RelationParam and an extension map and answers asynchronously through a
 * DataCallback. Accepting a friend yields a Result<String>, and the other operations yield a
 * Result<Boolean>.
 */
package com.taobao.message.datasdk.ext.relation;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.Map;

/**
 * The relation operations of one account and channel, carried out on the relation server.
 */
public interface IRelationAdapter {

    String getIdentifier();

    String getType();

    void acceptFriend(RelationParam relationParam, Map<String, Object> extendMap, DataCallback<Result<String>> callback);

    void addBlack(RelationParam relationParam, Map<String, Object> extendMap, DataCallback<Result<Boolean>> callback);

    void createRelation(RelationParam relationParam, Map<String, Object> extendMap, DataCallback<Result<Boolean>> callback);

    void deleteRelation(RelationParam relationParam, Map<String, Object> extendMap, DataCallback<Result<Boolean>> callback);

    void updateRelation(RelationParam relationParam, Map<String, Object> extendMap, DataCallback<Result<Boolean>> callback);
}
