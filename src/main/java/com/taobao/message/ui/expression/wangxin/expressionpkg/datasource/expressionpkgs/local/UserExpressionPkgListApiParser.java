/*
 * Turns a JSON array whose elements are package JSON texts into ExpressionPkg models through
 * ExpressionPkg.fromDBJSONObj. Each model is stamped with the current time and the user id given
 * to the constructor, and elements that fail to parse are skipped.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.local;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表情包接口响应解析器
 */

public class UserExpressionPkgListApiParser {
    private String userId;

    public UserExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    public List<ExpressionPkg> parse(JSONArray jsonArray) {
        // Null input returns null; any other input gives a list that may be shorter than the array
        // but is never null.
        if (jsonArray == null) {
            return null;
        }

        int size = jsonArray.size();
        List<ExpressionPkg> expressionPkgs = new ArrayList<>(size);

        for (int i = 0; i < size; ++i) {
            try {
                String expressionPkgDsObjStr = jsonArray.getString(i);
                JSONObject expressionPkgDsObj = JSON.parseObject(expressionPkgDsObjStr);
                ExpressionPkg model = new ExpressionPkg();
                ExpressionPkg.fromDBJSONObj(model, expressionPkgDsObj);

                // Set after fromDBJSONObj, so the current time overrides any modify time read from
                // the JSON.
                model.setModifyTime(System.currentTimeMillis());
                model.setUserId(userId);
                expressionPkgs.add(model);
            } catch (JSONException e) {
                // A malformed element is dropped and parsing continues with the next one.
                continue;
            }
        }

        return expressionPkgs;
    }
}
