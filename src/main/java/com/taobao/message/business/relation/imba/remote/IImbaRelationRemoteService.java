/*
 * Callback-based contract for following public accounts. Listing, querying, follow and unfollow
 * all answer through a DataCallback that wraps a Result. Relation changes travel as Events through
 * the three listener methods.
 */
package com.taobao.message.business.relation.imba.remote;

import com.taobao.message.model.Result;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.List;

/**
 * The account's follows of public (imba) accounts: the local list, follow and unfollow through
 * the server, and the relation change events.
 */
public interface IImbaRelationRemoteService {

    void listAllRelation(DataCallback<Result<List<Relation>>> dataCallback);

    /**
     * The paged form of listAllRelation; the size and index of the page are chosen by the caller.
     */
    void listRelation(int pageSize, int currentPage, DataCallback<Result<List<Relation>>> dataCallback);

    void queryRelations(List<Target> userIdList, DataCallback<Result<List<Relation>>> dataCallback);

    /**
     * createRelation and deleteRelation take the same parameter list. The settings used to follow
     * can therefore be passed back unchanged to unfollow.
     */
    void createRelation(Target target, String sessionReminderKey, String bizType, String originBiz, String relationType, int remindType, int autoCreate, String relationTag, DataCallback<Result<Boolean>> dataCallback);

    void deleteRelation(Target target, String sessionReminderKey, String bizType, String originBiz, String relationType, int remindType, int autoCreate, String relationTag, DataCallback<Result<Boolean>> dataCallback);

    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    void postEvent(Event event);
}
