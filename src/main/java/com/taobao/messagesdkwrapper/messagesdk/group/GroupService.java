/*
 * Answers group queries with empty lists and every group change with an error, through two
 * package-level helpers that GroupMemberService also calls. answer delivers data and then
 * completion, while noServer delivers only an error. Both do nothing when the callback is null.
 * Each service keeps its listeners in its own copy-on-write list.
 */
package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group service of the message engine. The native engine and the group server are not in this
 * build, so this stand-in holds no groups: the lists are empty and the changes (create, update,
 * disband) end with an error.
 */
@Keep
public class GroupService implements IdentifierSupport {

    private String identifier;

    private String type;

    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public GroupService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * 监听GroupService的事件接口
     */
    @Keep
    public interface EventListener {

        /**
         * onDisbandGroup receives only the group's Target, while the other three callbacks receive
         * lists of Group.
         */
        void onGroupAdd(List<Group> groups);

        void onGroupUpdate(List<Group> groups);

        void onGroupDelete(List<Group> groups);

        void onDisbandGroup(Target group);
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> finishCallback) {
        // The create info is ignored and the call fails at once.
        noServer(finishCallback);
    }

    public void disbandGroup(Target groupId, Map<String, Object> extInfo, DataCallback<Boolean> finishCallback) {
        noServer(finishCallback);
    }

    public void listAllGroup(FetchStrategy strategy, DataCallback<List<Group>> finishCallback) {
        // A new empty list is returned each time, whatever the strategy.
        answer(finishCallback, new ArrayList<Group>());
    }

    public void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy strategy, DataCallback<List<Group>> finishCallback) {
        answer(finishCallback, new ArrayList<Group>());
    }

    public void updateGroup(Target groupId, Map<String, Object> updateInfo, DataCallback<Group> finishCallback) {
        noServer(finishCallback);
    }

    /**
     * onData is always followed by onComplete, in that order.
     */
    static <T> void answer(DataCallback<T> callback, T data) {
        if (callback != null) {
            callback.onData(data);
            callback.onComplete();
        }
    }

    /**
     * Only onError is called, with code "-1" and a null third argument. onComplete does not
     * follow, so callers that wait for completion must also handle the error path.
     */
    static void noServer(DataCallback<?> callback) {
        if (callback != null) {
            callback.onError("-1", "groups live on the group server, which this build does not have", null);
        }
    }
}
