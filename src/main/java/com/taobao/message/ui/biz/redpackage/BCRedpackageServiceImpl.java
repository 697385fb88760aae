/*
 * Supplies ccodes for types G and U as "0_" + type + "_0_" + target id, e.g. G with id 123 gives
 * 0_G_0_123. Any other type, null included, falls back to the base class, which returns the bare
 * target id.
 */
package com.taobao.message.ui.biz.redpackage;

import android.text.TextUtils;

import com.taobao.message.service.inter.Target;
import com.taobao.message.uibiz.service.redpackage.IRedpackageService;

public class BCRedpackageServiceImpl extends BaseRedpackageServiceImpl implements IRedpackageService {
    @Override
    public String getCcode(Target target, String type) {
        if (TextUtils.equals(type, "G")) {
            return "0_" + "G" + "_" + "0" + "_" + target.getTargetId();
        } else if (TextUtils.equals(type, "U")) {
            return "0_" + "U" + "_" + "0" + "_" + target.getTargetId();
        } else {
            return super.getCcode(target, type);
        }
    }
}
