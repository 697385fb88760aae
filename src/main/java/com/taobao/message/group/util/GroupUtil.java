/*
 * Maps a Group to a config action string by testing its biz type and, for some types, the numeric
 * biz_sub_id in its ext info. getConfigAction runs the three is*Group checks and returns the first
 * match, falling back to "ChatDefault". Each check returns false for a null group.
 */
package com.taobao.message.group.util;

import com.taobao.message.service.inter.group.model.Group;

public class GroupUtil {

    private static final String TAG = "GroupUtil";

    public static String getConfigAction(Group group){

        if(group != null){
            // The checks test distinct biz types ("4", "1", "2"), so at most one can match. A null
            // group skips them all.
            if(GroupUtil.isQingdanGroup(group)){
                return "QingDan";
            }
            if(GroupUtil.isGlobalBuyGroup(group)){
                return "GlobalBuy";
            }
            if(GroupUtil.isDarenFansGroup(group)){
                return "DarenFans";
            }
        }

        return "ChatDefault";
    }

    /**
     * 是否为达人粉丝群
     *
     * @param group 群对象
     * @return true 如果是达人粉丝群
     */
    public static boolean isDarenFansGroup(Group group) {
        if(group == null){
            return false;
        }
        return "2".equals(group.getBizType());
    }

    /**
     * 是否为全球购群
     *
     * @param group 群对象
     * @return true 如果是全球购群
     */
    public static boolean isGlobalBuyGroup(Group group) {
        if(group == null){
            return false;
        }
        if("1".equals(group.getBizType())
                && group.getExtInfo() != null
                && group.getExtInfo().get("biz_sub_id") != null){
            // Accepts exactly 1 or any value from 1000 to 1999, so "1500" matches and "2000" does
            // not. A non-numeric value makes Long.parseLong throw NumberFormatException.
            long bizSubId = Long.parseLong(group.getExtInfo().get("biz_sub_id"));
            if(bizSubId == 1 || (bizSubId >= 1000 && bizSubId < 2000)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * 是否为清单群
     *
     * @param group 群对象
     * @return true 如果是清单群
     */
    public static boolean isQingdanGroup(Group group) {
        if(group == null){
            return false;
        }
        if("4".equals(group.getBizType())
                && group.getExtInfo() != null
                && group.getExtInfo().get("biz_sub_id") != null){
            long bizSubId = Long.parseLong(group.getExtInfo().get("biz_sub_id"));
            if(bizSubId == 4){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

}
