/*
 * Declares friend-relation operations whose results come back through a DataCallback rather than a
 * return value: a String or Boolean outcome for changes on one target, and lists of Relation for
 * full, paged or per-target lookups. A caller that needs the value inline can wrap the callback in
 * Callback2Sync.
 */
package com.taobao.message.chat.compat.data;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.util.List;

/**
 * The account's friend relations: listing them and the friend operations on one target.
 */
public interface ITaoFriendService {

    void acceptFriend(Target target, String requestType, String operation, String feed, DataCallback<String> callback);

    void createRelation(Target target, String bizType, String opt, DataCallback<Boolean> callback);

    void deleteRelation(Target target, DataCallback<Boolean> callback);

    void listAllRelation(DataCallback<List<Relation>> callback);

    /**
     * Takes one page of pageSize relations, unlike listAllRelation, which takes them all in one
     * call.
     */
    void listRelation(int pageSize, int currentPage, DataCallback<List<Relation>> callback);

    void queryRelations(List<Target> targetList, FetchStrategy fetchStrategy, DataCallback<List<Relation>> callback);

    void updateRemarkName(Target target, String remarkName, DataCallback<Boolean> callback);
}
