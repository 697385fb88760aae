/*
 * Callback-based contract for friend relations. Reads, friend requests, remarks and blacklist
 * changes answer through a DataCallback that wraps a Result. Relation changes travel as Events
 * through the listener methods.
 */
package com.taobao.message.business.relation.taofriend.remote;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.List;

/**
 * 淘友关系：本地的好友列表与远端的加好友、删好友、备注、拉黑，以及关系变化事件。
 */
public interface ITaoFriendService {

    void listAllRelation(DataCallback<Result<List<Relation>>> callback);

    void listRelation(int pageSize, int currentPage, DataCallback<Result<List<Relation>>> callback);

    /**
     * The only read that takes a FetchStrategy, which lets the caller choose how the relations are
     * obtained.
     */
    void queryRelations(List<Target> targetList, FetchStrategy strategy, DataCallback<Result<List<Relation>>> callback);

    void createRelation(Target target, String name, String req_msg, DataCallback<Result<Boolean>> callback);

    void deleteRelation(Target target, DataCallback<Result<Boolean>> callback);

    void updateRemarkName(Target target, String updateName, DataCallback<Result<Boolean>> callback);

    /**
     * The only call whose Result carries a String rather than a Boolean.
     */
    void acceptFriend(Target target, String channel, String operation, String feedId, DataCallback<Result<String>> callback);

    void addBlack(Target target, DataCallback<Result<Boolean>> callback);

    void removeBlack(Target target, DataCallback<Result<Boolean>> callback);

    /**
     * Takes whole Relation objects instead of a Target, unlike the other writes.
     */
    void addLocalRelation(List<Relation> relationList, DataCallback<Result<Boolean>> callback);

    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    void postEvent(Event event);
}
