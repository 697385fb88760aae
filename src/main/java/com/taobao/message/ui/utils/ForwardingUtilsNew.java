/*
 * Turns contact, friend and group records into list entries for a forwarding picker, each entry
 * wrapping a ForwardingData with name, id, user type and avatar. change2ItemDataObject and
 * group2ItemDataObject return an empty list for null input, while friendMember2ItemDataObject
 * returns null for null or empty input. deepCopy rebuilds data entries and drops title entries. A
 * static comparator orders data entries newest first, and a static helper maps a business type
 * code to an identifier type string.
 */
package com.taobao.message.ui.utils;

import android.text.TextUtils;

import com.taobao.message.group.model.GroupVO;
import com.taobao.message.model.ForwardingData;
import com.taobao.message.model.MsgCenterForwardingDataObject;
import com.taobao.message.model.MsgCenterForwardingTitleDataObject;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ForwardingUtilsNew {
    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls create
     * only one.
     */
    private static ForwardingUtilsNew forwardingUtils;
    private static final String TAG = "ForwardingUtils";

    public static synchronized ForwardingUtilsNew getInstance() {
        if (forwardingUtils == null) {
            forwardingUtils = new ForwardingUtilsNew();
        }
        return forwardingUtils;
    }

    /**
     * Null contacts are skipped. Type 1 becomes a CC user keyed by user id, types 2 and 4 become
     * GP groups keyed by ccode, and other types keep only the common fields.
     */
    public List<Object> change2ItemDataObject(List<MessageBoxShareContact> shareContacts) {
        List<Object> result = new ArrayList<Object>();
        if (shareContacts == null) {
            return result;
        }
        for (MessageBoxShareContact contact : shareContacts) {
            ForwardingData forwardingData = new ForwardingData();
            if (contact == null) {
                continue;
            }
            if (contact.getContactType() == 1) {
                forwardingData.setUserId(contact.getUserId());
                forwardingData.setUserType("CC");
            }
            if (contact.getContactType() == 2 || contact.getContactType() == 4) {
                // Groups with an empty ccode are left out of the result entirely.
                if (TextUtils.isEmpty(contact.getCcode())) {
                    continue;
                }
                forwardingData.setCcCode(contact.getCcode());
                forwardingData.setUserType("GP");
                // Shows the record count followed by a fixed suffix.
                forwardingData.setTaoFriendName(contact.getRecordNum() + "\u4eba");
            }
            forwardingData.setName(contact.getDisplayName());
            forwardingData.setContactType(contact.getContactType());
            forwardingData.setNickName(contact.getNick());

            // Avatar precedence: a non-empty head URL, then a positive head icon, then a fixed
            // default image URL.
            if (!TextUtils.isEmpty(contact.getHeadUrl())) {
                forwardingData.setHeadUrl(contact.getHeadUrl());
            } else {
                if (contact.getHeadIcon() > 0) {
                    forwardingData.setHeadIcon(contact.getHeadIcon());
                } else {
                    forwardingData
                            .setHeadUrl("http://gw.alicdn.com/tfscom/TB1R7JxIpXXXXXDXpXXazxJIVXX-144-144.png");
                }
            }

            MsgCenterForwardingDataObject itemData = new MsgCenterForwardingDataObject();
            itemData.setForwardingData(forwardingData);
            result.add(itemData);

            // An entry carrying a positive head icon is followed by a title entry, which deepCopy
            // later drops.
            if (forwardingData.getHeadIcon() > 0) {
                result.add(new MsgCenterForwardingTitleDataObject());
            }
        }
        return result;
    }

    /**
     * Every friend becomes a CC entry marked not recent, with its name and nickname also copied
     * into the search fields. Elements are used without a null check, so the list must not contain
     * null.
     */
    public List<Object> friendMember2ItemDataObject(List<FriendMember> shareContacts) {
        if (shareContacts == null || shareContacts.size() < 1) {
            return null;
        }
        List<Object> result = new ArrayList<Object>();
        for (FriendMember friendMember : shareContacts) {
            ForwardingData forwardingData = new ForwardingData();

            forwardingData.setPhoneNum(friendMember.getPhoneNum());
            forwardingData.setHeadUrl(friendMember.getPhoto());
            forwardingData.setUserId(friendMember.getUserId());
            forwardingData.setName(friendMember.getName());
            forwardingData.setNickName(friendMember.getNick());
            forwardingData.setIsRecent(false);
            forwardingData.setUserType("CC");

            MsgCenterForwardingDataObject itemData = new MsgCenterForwardingDataObject();
            itemData.setForwardingData(forwardingData);
            itemData.setSearchName(forwardingData.getName());
            itemData.setSearchNickName(forwardingData.getNickName());
            result.add(itemData);
        }
        return result;
    }

    /**
     * Groups that are null or lack a target id are skipped; the target id becomes the ccode.
     */
    public List<Object> group2ItemDataObject(List<GroupVO> shareContacts) {
        List<Object> result = new ArrayList<Object>();
        if (shareContacts == null) {
            return result;
        }
        for (GroupVO contact : shareContacts) {
            ForwardingData forwardingData = new ForwardingData();

            if (contact == null || TextUtils.isEmpty(contact.targetId)) {
                continue;
            }
            forwardingData.setCcCode(contact.targetId);
            forwardingData.setUserType("GP");
            // The member-count label is set only when the member list is non-empty, otherwise it
            // is left unset.
            if (contact.members != null && contact.members.size() > 0) {
                forwardingData.setTaoFriendName(contact.members.size() + "\u4eba");
            }
            forwardingData.setName(contact.displayName);
            if (TextUtils.isEmpty(contact.avatarURL)) {
                forwardingData
                        .setHeadUrl("http://gw.alicdn.com/tfscom/TB1R7JxIpXXXXXDXpXXazxJIVXX-144-144.png");
            } else {
                forwardingData.setHeadUrl(contact.avatarURL);
            }

            MsgCenterForwardingDataObject itemData = new MsgCenterForwardingDataObject();
            itemData.setForwardingData(forwardingData);
            itemData.setSearchName(forwardingData.getName());
            itemData.setSearchNickName(forwardingData.getNickName());
            result.add(itemData);

        }
        return result;
    }

    /**
     * Builds a new list of fresh entries so later edits do not reach the source. Title entries are
     * skipped and every other element is cast to MsgCenterForwardingDataObject. Head icon and
     * phone number are not among the copied fields, and the search fields are rebuilt from the
     * copied name and nickname.
     */
    public List<Object> deepCopy(List<Object> tempResult) {
        List<Object> formulaResult = new ArrayList<Object>();
        MsgCenterForwardingDataObject forwardingDataObject;
        MsgCenterForwardingDataObject tempObject;
        for (Object temp : tempResult) {
            forwardingDataObject = new MsgCenterForwardingDataObject();
            ForwardingData forwardingData;
            if (temp instanceof MsgCenterForwardingTitleDataObject) {
                continue;
            }
            forwardingData = new ForwardingData();
            tempObject = (MsgCenterForwardingDataObject) temp;
            forwardingData.setName(tempObject.getForwardingData().getName());
            forwardingData.setContactType(tempObject.getForwardingData().getContactType());
            forwardingData.setUpdateTime(tempObject.getForwardingData().getUpdateTime());
            forwardingData.setCcCode(tempObject.getForwardingData().getCcCode());
            forwardingData.setHeadUrl(tempObject.getForwardingData().getHeadUrl());
            forwardingData.setNickName(tempObject.getForwardingData().getNickName());
            forwardingData.setUserId(tempObject.getForwardingData().getUserId());
            forwardingData.setUserType(tempObject.getForwardingData().getUserType());
            forwardingData.setIsRecent(tempObject.getForwardingData().isRecent());
            forwardingData.setTaoFriendName(tempObject.getForwardingData().getTaoFriendName());
            forwardingDataObject.setForwardingData(forwardingData);
            forwardingDataObject.setSearchName(forwardingData.getName());
            forwardingDataObject.setSearchNickName(forwardingData.getNickName());
            formulaResult.add(forwardingDataObject);
        }
        return formulaResult;
    }

    /**
     * Sorts by update time, descending: times 200 and 100 compare as -1, which puts 200 first.
     * Explicit comparisons avoid overflow from subtracting longs. Every element must be a data
     * entry, since title entries fail the cast.
     */
    public static Comparator<Object> shareContactListComparator = new Comparator<Object>() {

        @Override
        public int compare(Object lhs, Object rhs) {
            long o1Time = ((MsgCenterForwardingDataObject) lhs).getForwardingData().getUpdateTime();
            long o2Time = ((MsgCenterForwardingDataObject) rhs).getForwardingData().getUpdateTime();
            if (o1Time < o2Time) {
                return 1;
            } else if (o1Time > o2Time) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * "11001" maps to im_bc, "12001" to im_dingtalk, and any other value, null included, to im_cc.
     */
    public static String getIdentifierTypeFromBizType(String bizType){
        String identifierType = "im_cc";
        if ("11001".equals(bizType)){
            identifierType = "im_bc";
        }else if ("12001".equals(bizType)){
            identifierType = "im_dingtalk";
        }
        return identifierType;
    }
}
