/*
 * Converts between group account ids of the form "id#type" and Target objects, singly and for
 * lists. Null or empty lists yield a new empty list.
 */
package com.taobao.message.group_adapter.convert;

import android.text.TextUtils;

import com.taobao.message.service.inter.Target;

import java.util.ArrayList;
import java.util.List;

public class GroupAccountUtil {

    /**
     * 群用的账号格式转换逻辑，使用#作为分隔符
     * */
    public static Target accountIdToTarget(String accountId){
        String[] split = null;
        if(TextUtils.isEmpty(accountId)) return null;
        // For "1001#3", split gives ["1001","3"], and Target.obtain receives the type first and
        // the id second, matching the order targetToAccountId writes. An id with no '#' leaves one
        // element, so split[1] throws ArrayIndexOutOfBoundsException.
        split = accountId.split("#");
        return Target.obtain(split[1],split[0]);
    }

    public static List<Target> accountIdListToTargetList(List<String> accountIdList){
        if(accountIdList == null || accountIdList.size() == 0) {
            return new ArrayList<Target>();
        }
        List<Target> targetList = new ArrayList<Target>();
        for(String accountId: accountIdList){
            // A null or empty entry adds a null Target to the list.
            targetList.add(accountIdToTarget(accountId));
        }
        return targetList;
    }

    public static String targetToAccountId(Target target){
        return target.getTargetId()+"#"+target.getTargetType();
    }

    public static List<String> targetListToAccountIdList(List<Target> targetList){
        if(targetList == null || targetList.size() == 0) {
            return new ArrayList<String>();
        }
        List<String> accountIdList = new ArrayList<String>();
        for(Target target: targetList){
            accountIdList.add(targetToAccountId(target));
        }
        return accountIdList;
    }

    public static String userIdAndTypeToAccountId(String targetId,String targetType){
        return targetId+"#"+targetType;
    }
}
