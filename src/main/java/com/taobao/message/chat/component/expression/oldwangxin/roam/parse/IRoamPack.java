package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

/**
 * Packs the roam directory and a package into the strings the roam server stores.
 */
public interface IRoamPack {
    String packDir(RoamPackageList list);

    String packRoamPackage(ExpressionPkg entity);
}
