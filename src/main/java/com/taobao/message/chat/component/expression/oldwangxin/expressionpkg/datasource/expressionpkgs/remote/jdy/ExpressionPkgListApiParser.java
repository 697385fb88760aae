/*
 * Converts a JSON array of package entries into ExpressionPkg objects, tagging each with the user
 * id given at construction.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPkgListApiParser {

    private String userId;

    public ExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    public List<ExpressionPkg> parse(JSONArray arrayJdy) {
        if (arrayJdy == null) {
            return null;
        }

        List<ExpressionPkg> list = new ArrayList<>(arrayJdy.size());
        int size = arrayJdy.size();
        for (int i = 0; i < size; i++) {
            try {
                // Each element is read as text and parsed again into an object.
                JSONObject jsonObject = JSON.parseObject(arrayJdy.getString(i));
                ExpressionPkg expressionPkg = ExpressionPkg.fromApiJson(jsonObject);
                expressionPkg.setUserId(userId);
                list.add(expressionPkg);
            } catch (JSONException jsonException) {}
        }
        return list;
    }
}
