/*
 * Preloads group-member open-point data for one job. preload fetches the provider registered for
 * the job id under "im_cc" and, only if one exists, runs its role-tag setup and show-name lookup.
 */
package com.taobao.message.init;

import com.taobao.message.biz.openpointimpl.GroupMemberOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;

public class DataRes {
    public static void preload(String akJobId){
        GroupMemberOpenPointProvider groupMemberOpenPointProvider = GlobalContainer.getInstance().get(GroupMemberOpenPointProvider.class,akJobId, "im_cc");
        if (groupMemberOpenPointProvider!=null){
            groupMemberOpenPointProvider.initRoleTagConfig();
            groupMemberOpenPointProvider.getSupportShowNameBizTypeGroup();
        }
    }
}
