/*
 * Declares how local and server roam data are compared and combined. The three different overloads
 * return string-keyed groups of packages or expressions. The two merges turn a local and a remote
 * directory or package into one result. RoamParser implements it by forwarding to RoamMerger.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.HashMap;
import java.util.List;

/**
 * Diffs and merges the local and the server's directory and packages.
 */
public interface IRoamMerge {
    HashMap<String, List<ExpressionPkg>> different(RoamPackageList local, RoamPackageList remote);

    RoamPackageList mergeRoamDir(RoamPackageList local, RoamPackageList remote);

    ExpressionPkg mergeRoamPackage(ExpressionPkg localEntity, ExpressionPkg remoteEntity);

    HashMap<String, List<Expression>> different(ExpressionPkg local, ExpressionPkg remote);

    HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> local, List<ExpressionPkg> remote);
}
