/*
 * Turns MessageBoxShareContact entries into the row objects the forwarding list shows, and
 * supplies them as both default data and search data. setGroupListData must be called first. It
 * builds the rows, sets the isSetData flag and reports success or failure through
 * forwardDataListener. Until that flag is set, both data methods return null. Search data sits
 * under the single key "0" and is produced through deepCopy rather than by passing the list
 * itself.
 */
package com.taobao.message.groupchat.groupat;

import android.text.TextUtils;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.component.forward.MsgCenterForwardingTitleDataObject;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupAtController extends BaseController {
    private static final String TAG = "MessageForwardController";
    /**
     * Created on the first search request and cleared, not replaced, on later ones.
     */
    ConcurrentHashMap<String,List<Object>> mapForSearch;
    /**
     * Static, so one instance's setGroupListData turns it on for every instance, and it stays on.
     */
    private static boolean isSetData = false;
    
    private List<Object> groupMemberList;
    
    public GroupAtController() {
        init();
    }
    
    /**
     * A null input yields an empty list. Null entries are skipped, and so are type-2 contacts
     * without a ccode.
     */
    private List<Object> change2ItemDataObject(List<MessageBoxShareContact> list) {
        List<Object> forwardingDataList = new ArrayList<Object>();
        if (list == null) {
            return forwardingDataList;
        }
        ForwardingData data;
        MsgCenterForwardingDataObject itemDataObject;
        for (MessageBoxShareContact itemData : list) {
            data = new ForwardingData();
            if (itemData == null) {
                continue;
            }
            // Type 1 sets the user id and type "CC". Type 2 sets the ccode, type "GP" and a count
            // label, so a record number of 5 gives "5人". Any other type matches neither branch but
            // still becomes a row.
            if (itemData.getContactType() == 1) {
                data.setUserId(itemData.getUserId());
                //会话类型  单聊存在CC
                data.setUserType("CC");
            }
            if (itemData.getContactType() == 2) {
                if (TextUtils.isEmpty(itemData.getCcode())) {
                    continue;
                }
                data.setCcCode(itemData.getCcode());
                //会话类型  群聊存在GP
                data.setUserType("GP");
                data.setTaoFriendName(itemData.getRecordNum() + "人");
            }
            
            data.setName(itemData.getDisplayName());
            //会话类型为CC 否则为GP
            data.setContactType(itemData.getContactType());
            data.setNickName(itemData.getNick());
            
            // Avatar choice: a non-empty head URL wins, then a positive head icon, otherwise a
            // fixed default image URL.
            if (!TextUtils.isEmpty(itemData.getHeadUrl())) {
                data.setHeadUrl(itemData.getHeadUrl());
            } else if (itemData.getHeadIcon() > 0) {
                data.setHeadIcon(itemData.getHeadIcon());
            } else {
                data.setHeadUrl("http://gw.alicdn.com/tfscom/TB1R7JxIpXXXXXDXpXXazxJIVXX-144-144.png");
            }
            itemDataObject = new MsgCenterForwardingDataObject();
            itemDataObject.setForwardingData(data);
            forwardingDataList.add(itemDataObject);
            // A title object is appended only after rows whose head icon is positive; rows that
            // use a URL get none.
            if (data.getHeadIcon() <= 0) {
                continue;
            }
            MsgCenterForwardingTitleDataObject titleDataObject = new MsgCenterForwardingTitleDataObject();
            forwardingDataList.add(titleDataObject);
        }
        return forwardingDataList;
    }
    
    @Override
    protected ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        if (isSetData) {
            if(null != mapForSearch){
                mapForSearch.clear();
            }else {
                mapForSearch = new ConcurrentHashMap<>();
            }
            if (groupMemberList != null) {
                mapForSearch.put("0", MsgCenterForwardingDataObject.deepCopy(groupMemberList));
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG,
                                 "mapForSearch  list.size()=" + groupMemberList.size());
                }
            }
            // Empty map when this instance has no list of its own, for example when another
            // instance set the static flag.
            return mapForSearch;
        }
        return null;
    }
    
    @Override
    protected String getProviderType() {
        // Same "im_cc" source that GroupAtFeature's injected group member service uses.
        return "im_cc";
    }
    
    @Override
    protected List<Object> setDefaultData() {
        if (isSetData && groupMemberList != null) {
            // Returns a read-only view. The static flag may have been set by another instance, so
            // this instance's own list is checked too.
            return Collections.unmodifiableList(groupMemberList);
        }
        return null;
    }
    
    public void setGroupListData(List<MessageBoxShareContact> listData) {
        // Null or empty input produces an empty list, which takes the failure branch; the flag is
        // set either way. forwardDataListener is inherited and must already be non-null here, or
        // either branch throws.
        groupMemberList = change2ItemDataObject(listData);
        isSetData = true;
        if (groupMemberList !=null && groupMemberList.size() > 0) {
            forwardDataListener.getForwardDataSuccess(GroupAtActivity.GROUP_MEMBER_FORWARD);
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "setGroupListData success");
            }
        }else {
            forwardDataListener.getForwardFailed("if you use @, you must set data firstly");
            if (MessageLog.isDebug()) {
                
                MessageLog.d(TAG, "setGroupListData failed");
            }
        }
    }
}
