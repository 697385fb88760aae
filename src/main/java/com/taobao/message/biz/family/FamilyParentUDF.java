package com.taobao.message.biz.family;

import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

/**
 * SQLite custom function returning 1 when the current user has family members, otherwise 0; args
 * are ignored.
 */
public class FamilyParentUDF implements CustomFunction {
    @Override
    public FunctionResult callback(String[] args) {
        return new FunctionResult(FamilyBiz.getInstance().isParentUser() ? 1 : 0);
    }
}
