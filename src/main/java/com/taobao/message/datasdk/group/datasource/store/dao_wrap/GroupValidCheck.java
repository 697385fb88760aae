package com.taobao.message.datasdk.group.datasource.store.dao_wrap;

import com.taobao.message.datasdk.orm.model.GroupPO;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;

/**
 * Description : Data validation for GroupPO
 * 
 *
 */
public class GroupValidCheck {
    private static final String TAG = "GroupValidCheck";
    /**
     * check groupPO valid or not
     *
     * @param groupPO
     * @return
     */
    public static boolean isValid(GroupPO groupPO){

        // Null PO or null groupId fails validation; an empty groupId still passes.
        if(groupPO == null){
            MessageLog.e(TAG, " error: groupPO is null");
            return false;
        }
        if(groupPO.getGroupId() == null){
            MessageLog.e(TAG, " error: groupId is null");
            return false;
        }
        return true;
    }

    /**
     * check list of groupPO valid or not
     * @param groupPOS
     * @return
     */
    public static boolean isListValid(List<GroupPO> groupPOS){

        // A null or empty list fails, and the first invalid element fails the whole list.
        if(groupPOS == null || groupPOS.size() == 0){
            MessageLog.e(TAG, " error: groupPOList is null or size zero");
            return false;
        }

        for(GroupPO groupPO : groupPOS){
            if(!isValid(groupPO)){
                return false;
            }
        }
        return true;
    }
}
