/*
 * Converts a JSON array of package entries into a list of ExpressionPkg objects, each tagged with
 * the user id given at construction. Each element is serialized to a string, parsed again as an
 * object and passed to ExpressionPkg.fromApiJson. Elements that raise JSONException are skipped,
 * so the list can be shorter than the array. A null array gives null.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPkgListApiParser {
    private String userId;
    public ExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    /**
     * 解析表示表情包商品
     *
     * @param jsonArray
     * @return
     */
    public List<ExpressionPkg> parse(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<ExpressionPkg> resultList = null;
        final int size = jsonArray.size();
        // Pre-sized to the array length, which is the upper bound when no element is skipped.
        resultList = new ArrayList<ExpressionPkg>(size);
        for (int i = 0; i < size; i++) {
            ExpressionPkg expressionPkg;
            try {
                expressionPkg = ExpressionPkg.fromApiJson(JSON.parseObject(jsonArray.getString(i)));
                expressionPkg.setUserId(userId);
                resultList.add(expressionPkg);
            } catch (JSONException e) {
                // Only JSONException is skipped; any other exception from fromApiJson ends the
                // whole parse and reaches the caller.
                continue;
            }
        }
        return resultList;
    }
}
