package com.taobao.message.chat.component.expression.oldwangxin.roam.bean;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

/**
 * The roam directory: the account's expression packages in their order.
 */
public class RoamPackageList {
    public List<ExpressionPkg> list = new ArrayList<>();
}
