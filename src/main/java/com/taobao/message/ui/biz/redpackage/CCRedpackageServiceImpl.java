/*
 * Supplies ccodes and subtypes for one kind of redpackage. Type G maps the target id through
 * AmpUtil.getOldGroupCcodeFromGroupId, type U gives 0_U_0_ plus the id, and other types use the
 * base class's bare target id. getFinalSubtype ignores its input and always returns "5".
 */
package com.taobao.message.ui.biz.redpackage;

import android.text.TextUtils;

import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.uibiz.service.redpackage.IRedpackageService;

public class CCRedpackageServiceImpl extends BaseRedpackageServiceImpl implements IRedpackageService {
    @Override
    public String getCcode(Target target, String type) {
        if (TextUtils.equals(type, "G")) {
            String oldGroupId = AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
            return oldGroupId;
        } else if (TextUtils.equals(type, "U")) {
            return "0_" + "U" + "_" + "0" + "_" + target.getTargetId();
        } else {
            return super.getCcode(target, type);
        }
    }

    @Override
    public String getFinalSubtype(String subtype) {
        return "5";
    }
}
