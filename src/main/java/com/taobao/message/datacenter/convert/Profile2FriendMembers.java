/*
 * Converts Profile objects into FriendMember objects one to one, in input order. It copies the
 * display name, nick, avatar URL and target id, and parses the profile's bizType into the member's
 * integer relation type.
 */
package com.taobao.message.datacenter.convert;

import com.taobao.message.model.profile.Profile;
import com.taobao.tao.msgcenter.friend.FriendMember;

import java.util.ArrayList;
import java.util.List;

public class Profile2FriendMembers {
    public static ArrayList<FriendMember> convert(List<Profile> pList) {
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if (pList != null && !pList.isEmpty()) {
            ArrayList<FriendMember> results = new ArrayList<>(pList.size());
            for (Profile profile : pList) {
                FriendMember member = new FriendMember();
                member.setName(profile.getDisplayName());
                member.setNick(profile.getNick());
                member.setPhoto(profile.getAvatarURL());
                member.setUserId(profile.getTargetId());
                // Integer.parseInt throws NumberFormatException for a null, empty or non-numeric
                // bizType, which aborts the whole conversion; a bizType of "2" gives relationType
                // 2.
                member.relationType = Integer.parseInt(profile.getBizType());
                results.add(member);
            }
            return results;
        }
        else {
            return null;
        }
    }
}
