/*
 * Turns the JSON body of the old service-account subscription query into Profile objects. The JSON
 * is bound to ImbaProfileOldModel, and each SubscribeAccount in its list becomes one profile. Core
 * profile fields come from the account, and an ext map carries the remaining account attributes.
 */
package com.taobao.mseeage.adapter.profile.converter;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.mseeage.adapter.profile.imba.ImbaProfileOldModel;
import com.taobao.mseeage.adapter.profile.imba.SubscribeAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Imba2ProfileModelConverter {
    public static ArrayList<Profile> parseProfiles(String json) {
        return buildProfilesFromJson(json);
    }

    private static ArrayList<Profile> buildProfilesFromJson(String json) {
        ImbaProfileOldModel model = JSON.parseObject(json, ImbaProfileOldModel.class);
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        // The parsed JSON must contain the model list, because it is iterated directly here.
        for (SubscribeAccount account : model.model) {
            Profile profile = new Profile();
            profile.setBizType(account.bizType);
            profile.setTargetId(account.oriId);
            // The account name fills both nick and display name. Account type is fixed at "-1" for
            // every account from this source.
            profile.setNick(account.name);
            profile.setDisplayName(account.name);
            profile.setSignature(account.description);
            profile.setAvatarURL(account.logo);
            profile.setAccountType("-1");
            // gmtCreate must follow the pattern yyyy-MM-dd HH:mm:ss to become the server time.
            // Modify time is the moment of conversion.
            profile.setServerTime(TimeUtil.string2timestamps(
                    account.gmtCreate, "yyyy-MM-dd HH:mm:ss"));
            profile.setModifyTime(TimeStamp.getCurrentTimeStamp());
            Map<String,String> extInfo = new HashMap<String, String>();
            // The optional keys actionUrl, headPic, logo and accountUrlDesc are added only when
            // non-empty. The other keys are always put, with a null value when the account field
            // is absent, which HashMap permits.
            if(!TextUtils.isEmpty(account.actionUrl)) {
                extInfo.put("actionUrl", account.actionUrl);
            }
            extInfo.put("authStatus", account.authStatus);
            if(!TextUtils.isEmpty(account.headPic)) {
                extInfo.put("headPic", account.headPic);
            }
            extInfo.put("roleType", account.roleType);
            extInfo.put("status", account.status);
            extInfo.put("tbUserId", account.tbUserId);
            extInfo.put("tbUserNick", account.tbUserNick);
            extInfo.put("type", account.type);
            extInfo.put("defaultSubscribe", account.defaultSubscibe);
            extInfo.put("roleDesc", account.roleDesc);
            if(!TextUtils.isEmpty(account.logo)) {
                extInfo.put("logo", account.logo);
            }
            extInfo.put("name", account.name);
            if(!TextUtils.isEmpty(account.accountUrlDesc)) {
                extInfo.put("accountUrlDesc", account.accountUrlDesc);
            }
            profile.setExtInfo(extInfo);
            // Account-supplied extInfo is merged last. Any key it shares with the fixed keys
            // above, such as name or status, overrides the value taken from the account's own
            // field.
            if (account.extInfo != null && !account.extInfo.isEmpty()) {
                if (profile.getExtInfo() != null) {
                    profile.getExtInfo().putAll(account.extInfo);
                } else {
                    Map<String,String> extInfoTmp = new HashMap<String, String>(account.extInfo);
                    profile.setExtInfo(extInfoTmp);
                }
            }
            profiles.add(profile);
        }
        return profiles;
    }
}
