package com.taobao.message.datasdk.group.datasource.util;

import com.taobao.message.service.inter.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : Target util
 * 
 *
 */
public class GroupTargetUtil {

    /**
     * Transform collection of groupId to collection of Target
     * @param groupIdList
     * @return
     */
    public static List<Target> groupIdListToGroupTargetList(List<String> groupIdList){
        // A null or empty input gives a new empty list, never null.
        if(groupIdList == null || groupIdList.size() == 0){
            return new ArrayList<>();
        }
        List<Target> result = new ArrayList<>();
        for(String groupId : groupIdList){
            // Builds each target from the group id alone, whereas the user variant below also
            // passes the caller's userId.
            result.add(Target.obtain(groupId));
        }
        return result;
    }

    /**
     * Transform collection of Target to collection of groupId
     * @param groupTargetList
     * @return
     */
    public static List<String> groupTargetListToGroupIdList(List<Target> groupTargetList){
        // A null element in the list is not skipped and would throw when its id is read.
        if(groupTargetList == null || groupTargetList.size() == 0){
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for(Target target : groupTargetList){
            // The output keeps the input order and any duplicate ids.
            result.add(target.getTargetId());
        }
        return result;
    }

    /**
     * Transform collection of Target to collection of userId
     * @param targetList
     * @return
     */
    public static List<String> userTargetListToUserIdList(List<Target> targetList){
        if(targetList == null || targetList.size() == 0){
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        // Same mapping as for group targets; only the target id is kept.
        for(Target target : targetList){
            result.add(target.getTargetId());
        }
        return result;
    }

    /**
     * Transform collection of userId to collection of Target
     * @param userId
     * @param userIdList
     * @return
     */
    public static List<Target> userIdListToUserTargetList(String userId, List<String> userIdList){
        if(userIdList == null || userIdList.size() == 0){
            return new ArrayList<>();
        }
        List<Target> result = new ArrayList<>();
        for(String targetId : userIdList){
            // Every target pairs the single userId argument with one id from the list, in list
            // order.
            result.add(Target.obtain(userId, targetId));
        }
        return result;
    }
}
