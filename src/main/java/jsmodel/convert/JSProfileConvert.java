/*
 * Builds a JSProfile from a service Profile: the target comes from its account type and target id,
 * nick is stored as name, other fields are copied, and the source is kept in originalData; null
 * input yields an empty bean.
 */
package jsmodel.convert;

import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.Target;

import jsmodel.bean.JSTarget;
import jsmodel.bean.profile.JSProfile;

public class JSProfileConvert {

  public static JSProfile convert(Profile originalData){
    JSProfile profile = new JSProfile();
    if(originalData == null){
      return profile;
    }
    profile.target = JSTarget.convert(Target.obtain(originalData.getAccountType(),originalData.getTargetId()));
    profile.displayName = originalData.getDisplayName();
    profile.avatarURL = originalData.getAvatarURL();
    profile.name = originalData.getNick();
    profile.modifyTime = originalData.getModifyTime();
    profile.serverTime = originalData.getServerTime();
    // deleteStatus is always 0 here; no deletion state is read from the profile.
    profile.deleteStatus = 0;
    profile.bizType = originalData.getBizType();
    profile.extInfo = originalData.getExtInfo();
    profile.signature = originalData.getSignature();
    profile.originalData = originalData;
    return profile;
  }
}
