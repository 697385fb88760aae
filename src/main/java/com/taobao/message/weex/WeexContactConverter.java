/*
 * Converts friend members and subscribed accounts into WeexContactUiModel lists for Weex pages.
 * Both methods return null for null input and keep the input order. Neither method sets uniqueId,
 * which therefore stays at its empty default.
 */
package com.taobao.message.weex;

import com.taobao.message.business.directory.imba.SubscribeAccount;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.List;

public class WeexContactConverter {

    public static List convertFriends(List<FriendMember> friendMembers){
        if(friendMembers==null){
            return null;
        }
        List list = new ArrayList(friendMembers.size());
        for(FriendMember friendMember:friendMembers){
            WeexContactUiModel weexContactUiModel = new WeexContactUiModel();
            // Friends always get bizType 0, and name, nick, phone and photo are copied as they
            // are.
            weexContactUiModel.bizType = 0;
            weexContactUiModel.name = friendMember.name;
            weexContactUiModel.nick = friendMember.nick;
            weexContactUiModel.userId = Long.valueOf(friendMember.userId);
            weexContactUiModel.phoneNum = friendMember.phoneNum;
            weexContactUiModel.photo = friendMember.photo;
            list.add(weexContactUiModel);
        }
        return list;
    }

    public static List convertImbaSubs(List<SubscribeAccount> subscribeAccounts){
        if(subscribeAccounts==null){
            return null;
        }
        List list = new ArrayList(subscribeAccounts.size());
        for(SubscribeAccount subscribeAccount:subscribeAccounts){
            WeexContactUiModel weexContactUiModel = new WeexContactUiModel();
            // Subscriptions get bizType 20000 plus the account subtype, so subtype 3 gives 20003.
            // The account name fills both name and nick, and phoneNum is set to empty.
            weexContactUiModel.bizType = (long) (20000 + subscribeAccount.accountSubType);
            weexContactUiModel.name = subscribeAccount.name;
            weexContactUiModel.nick = subscribeAccount.name;
            weexContactUiModel.userId = Long.valueOf(subscribeAccount.id);
            weexContactUiModel.phoneNum = "";
            weexContactUiModel.photo = subscribeAccount.icon;
            list.add(weexContactUiModel);
        }

        return list;
    }
}
