package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the native group service, as ProfileService is for profiles. The native handle
 * starts at 0 and is set only through setNativeObject.
 */
@Keep
public class GroupService implements IdentifierSupport {

    private String identifier;

    private String type;

    private long mNativeObject = 0;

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

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    /**
     * 监听GroupService的事件接口
     */
    @Keep
    public interface EventListener {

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

    private void onGroupAdd(List<Group> groups) {
        for (EventListener listener : eventListeners) {
            listener.onGroupAdd(groups);
        }
    }

    private void onGroupUpdate(List<Group> groups) {
        for (EventListener listener : eventListeners) {
            listener.onGroupUpdate(groups);
        }
    }

    private void onGroupDelete(List<Group> groups) {
        for (EventListener listener : eventListeners) {
            listener.onGroupDelete(groups);
        }
    }

    private void onDisbandGroup(Target group) {
        for (EventListener listener : eventListeners) {
            listener.onDisbandGroup(group);
        }
    }

    public void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> finishCallback) {
        createGroup(mNativeObject, groupCreateInfo, finishCallback);
    }

    public void disbandGroup(Target groupId, Map<String, Object> extInfo, DataCallback<Boolean> finishCallback) {
        disbandGroup(mNativeObject, groupId, extInfo, finishCallback);
    }

    public void listAllGroup(FetchStrategy strategy, DataCallback<List<Group>> finishCallback) {
        listAllGroup(mNativeObject, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    public void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy strategy, DataCallback<List<Group>> finishCallback) {
        listGroupWithGroupIds(mNativeObject, groupIds, FetchStrategyConvert.convert(strategy), finishCallback);
    }

    public void updateGroup(Target groupId, Map<String, Object> updateInfo, DataCallback<Group> finishCallback) {
        updateGroup(mNativeObject, groupId, updateInfo, finishCallback);
    }

    private native void createGroup(long nativeObject, GroupCreateInfo groupCreateInfo, DataCallback<Group> finishCallback);

    private native void disbandGroup(long nativeObject, Target groupId, Map<String, Object> extInfo, DataCallback<Boolean> finishCallback);

    private native void listAllGroup(long nativeObject, int strategy, DataCallback<List<Group>> finishCallback);

    private native void listGroupWithGroupIds(long nativeObject, List<Target> groupIds, int strategy, DataCallback<List<Group>> finishCallback);

    private native void updateGroup(long nativeObject, Target groupId, Map<String, Object> updateInfo, DataCallback<Group> finishCallback);

    private native void destroy(long nativeObject);
}
