package com.taobao.messagesdkwrapper.messagesdk.group;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

/**
 * Java side of the native group service.
 */
@Keep
public class GroupService {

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
}
