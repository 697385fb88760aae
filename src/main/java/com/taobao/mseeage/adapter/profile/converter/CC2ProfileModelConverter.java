/*
 * Converts two kinds of user-info network payloads into Profile objects for the profile adapter.
 * toProfilesFromNickData handles nick and id lookup records. It decrypts each record itself and
 * fills display name, avatar, server time and an ext map, with fallbacks for missing values.
 * toProfilesFromDefaultModel handles list-get records and decrypts nick, display name and target
 * id through SecUtils. Both set each profile's modify time to the current timestamp at conversion.
 */
package com.taobao.mseeage.adapter.profile.converter;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.SecUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo.cc.MtopWirelessAmpUserInfomListGetResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CC2ProfileModelConverter {

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must check
     * before using the result. Otherwise it yields one profile per record, in input order.
     */
    public static ArrayList<Profile> toProfilesFromNickData(List<MtopCybertronFollowAccountByNickResponseData> tList) {
        if (tList == null || tList.isEmpty()) {
            return null;
        }
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        for (int i = 0; i < tList.size(); i++) {
            MtopCybertronFollowAccountByNickResponseData dataInResponse = tList.get(i);
            // decrypt() runs before any getter, so nick, display name and the other fields below
            // are read in decrypted form.
            dataInResponse.decrypt();
            Profile member = new Profile();
            member.setTargetId(String.valueOf(dataInResponse.getUserId()));
            member.setAccountType(String.valueOf(dataInResponse.getUserType()));
            member.setModifyTime(TimeStamp.getCurrentTimeStamp());
            member.setNick(dataInResponse.getNick());
            member.setDisplayName(dataInResponse.getDisplayName());
            // Falls back to the nick when the display name is empty. If both are empty, the
            // display name stays as received.
            if (TextUtils.isEmpty(member.getDisplayName()) &&
                    !TextUtils.isEmpty(dataInResponse.getNick()))
                member.setDisplayName(dataInResponse.getNick());
            member.setSignature(dataInResponse.getDisplayName());
            String headPic = dataInResponse.getHeadImgUr();
            if (TextUtils.isEmpty(headPic)) {
                // An empty head image is replaced by a fixed default image, so every profile from
                // this path has an avatar URL.
                headPic = "https://gw.alicdn.com/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png";
            }
            member.setAvatarURL(headPic);
            // A modify time of 0 means the server sent none, so the local clock is used instead.
            // That is System.currentTimeMillis when no time provider is configured, and
            // TimeStamp's current value otherwise.
            member.setServerTime(dataInResponse.getModifyTime() == 0 ? (ConfigManager
                    .getInstance().getTimeProvider() == null ? System
                    .currentTimeMillis() : TimeStamp.getCurrentTimeStamp())
                    : dataInResponse.getModifyTime());
            Map extInfo = new HashMap();
            if (!TextUtils.isEmpty(dataInResponse.getExt())) {
                extInfo.put("ext", dataInResponse.getExt());
            }
            extInfo.put("srcUserId", String.valueOf(dataInResponse.getSrcUserId()));
            if (dataInResponse.getShopId() != null) {
                extInfo.put("shopId", String.valueOf(dataInResponse.getShopId()));
            }
            member.setExtInfo(extInfo);
            profiles.add(member);
        }
        return profiles;
    }

    /**
     * The list must not be null, since it is iterated directly; an empty list gives an empty
     * result. Only nick, display name and target id are decrypted, while account type and head URL
     * are copied as received.
     */
    public static List<Profile> toProfilesFromDefaultModel(List<MtopWirelessAmpUserInfomListGetResponseData.CCProfileDefaultModel> t) {
        List<Profile> profiles = new ArrayList<>();
        for (MtopWirelessAmpUserInfomListGetResponseData.CCProfileDefaultModel defaultModel : t) {
            Profile profile = new Profile();
            profile.setNick(SecUtils.decryptBySecurityGuard(Env.getApplication(), defaultModel.nick));
            profile.setDisplayName(SecUtils.decryptBySecurityGuard(Env.getApplication(), defaultModel.displayName));
            profile.setAccountType(defaultModel.targetAccountType);
            profile.setAvatarURL(defaultModel.headUrl);
            profile.setTargetId(SecUtils.decryptBySecurityGuard(Env.getApplication(), defaultModel.targetAccountId));
            profile.setModifyTime(TimeStamp.getCurrentTimeStamp());
            profiles.add(profile);
        }
        return profiles;
    }

}
