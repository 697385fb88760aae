/*
 * Holds one page of loaded packages for a user; hasMore starts true, so more pages are assumed
 * until a producer sets it to false.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

public class ResponseLoadExpressionPkgs extends MsgRoot {
    public String userId;
    public List<ExpressionPkg> list;
    public String gmtTime;
    public boolean hasMore = true;
}
