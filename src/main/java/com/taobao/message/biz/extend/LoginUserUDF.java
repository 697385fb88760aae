package com.taobao.message.biz.extend;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

/**
 * SQLite custom function returning the current login user id; args are ignored, and a missing id
 * yields an empty string rather than null.
 */
public class LoginUserUDF implements CustomFunction {
    @Override
    public FunctionResult callback(String[] args) {
        String userId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        if (userId == null) {
            userId = "";
        }
        return new FunctionResult(userId);
    }
}
