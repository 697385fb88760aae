package com.taobao.tao.contacts.share.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.contacts.data.member.RecentMember;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.msgcenter.MessageBox;
import com.taobao.tao.msgcenter.aidl.MessageBoxShareContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的最近联系人: 取自消息盒子的最近会话 (用户要有 user id, 群要有 ccode)
 */
public class ContactsShareController {

    private final Context context;

    public ContactsShareController(Context context) {
        this.context = context;
    }

    /**
     * 取不到时为空列表
     */
    public List<RecentMember> getRecentMembers(Activity activity, int maxSize) {
        List<RecentMember> members = new ArrayList<>();
        List<MessageBoxShareContact> contacts = null;
        try {
            contacts = MessageBox.getRecentContacts(ShareBizAdapter.getInstance().getLogin().getNick(), 3, maxSize, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contacts == null) {
            return members;
        }
        for (MessageBoxShareContact contact : contacts) {
            if (contact == null) {
                continue;
            }
            RecentMember member = new RecentMember();
            if (contact.getContactType() == 1) {
                if (TextUtils.isEmpty(contact.getUserId())) {
                    continue;
                }
                member.setUserId(contact.getUserId());
                member.setTaoFriendName(contact.getDisplayName());
            } else if (contact.getContactType() == 2 || contact.getContactType() == 4) {
                if (TextUtils.isEmpty(contact.getCcode())) {
                    continue;
                }
                member.setCcode(contact.getCcode());
                member.setRecordNum(contact.getRecordNum());
                member.setTaoFriendName(contact.getRecordNum() + "人");
            }
            member.setName(contact.getDisplayName());
            member.setType(contact.getContactType());
            member.setShareChannel(contact.getShareChannel());
            member.setHeadUrl(contact.getHeadUrl());
            member.setTimeStamp(contact.getUpdateTime());
            member.setTaoFlag("true");
            member.setTaoFriend(true);
            members.add(member);
        }
        return members;
    }
}
