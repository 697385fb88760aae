package com.taobao.message.groupchat.util;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Between user targets and user ids.
 */
public class GroupTargetUtil {

    /**
     * The ids of the targets, in order; null or empty gives an empty list.
     */
    public static List<String> userTargetListToUserIdList(List<Target> targetList) {
        List<String> result = new ArrayList<>();
        if (targetList == null) {
            return result;
        }
        for (Target target : targetList) {
            result.add(target.getTargetId());
        }
        return result;
    }

    /**
     * One target of the given type for each id, in order.
     */
    public static List<Target> userIdListToUserTargetList(String targetType, List<String> userIdList) {
        List<Target> result = new ArrayList<>();
        if (userIdList == null) {
            return result;
        }
        for (String targetId : userIdList) {
            result.add(Target.obtain(targetType, targetId));
        }
        return result;
    }
}
