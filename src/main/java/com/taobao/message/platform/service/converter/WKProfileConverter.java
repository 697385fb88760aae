/*
 * Builds a platform Profile from a Wukong User: the nickname fills both nick and display name, the
 * open id becomes the target id and the conversion time becomes the modify time; a null user gives
 * a null profile.
 */
package com.taobao.message.platform.service.converter;

import com.alibaba.wukong.im.User;
import com.taobao.message.biz.DtalkShopGuideBusiness;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.model.profile.Profile;

public class WKProfileConverter {

    public static Profile user2Profle(User wkUser) {
        Profile profile = null;
        if (wkUser != null) {
            profile = new Profile();
            DtalkShopGuideBusiness.getShopGuideInfoByOpenId(wkUser.getOpenId());
            String userName = wkUser.getNickname();
            profile.setNick(userName);
            profile.setDisplayName(userName);
            profile.setAvatarURL(wkUser.getAvatar());
            profile.setTargetId(String.valueOf(wkUser.getOpenId()));
            profile.setAccountType("-2");
            profile.setBizType("12001");
            profile.setModifyTime(TimeStamp.getCurrentTimeStamp());
        }

        return profile;
    }
}
