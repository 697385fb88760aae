/*
 * Turns the package API's JSON array into a single ExpressionPkg with its expressions filled in.
 * Each array element becomes a package through ExpressionPkg.fromApiJson and is stamped with the
 * user id given to the constructor. Its emoticonDO.previewInfo entries become Expression objects
 * that carry the package's pid. Only the first package that has an emoticonDO is returned.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressiondetail.remote.jdy;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPkgApiParser {
  private String userId;

  public ExpressionPkgApiParser(String userId) {
    this.userId = userId;
  }

  /**
   * 解析一个表情包
   *
   * @param jsonArray
   * @return
   * @throws JSONException
   */
  public ExpressionPkg parse(JSONArray jsonArray) throws JSONException {

    // A null array throws a RuntimeException instead of returning null, so callers must catch it
    // or pass a non-null array.
    if (jsonArray == null)
      throw new RuntimeException("parser jsonArray failed! jsonArray is null.");

    if (jsonArray == null) return null;

    List<ExpressionPkg> expressionPkgList = new ArrayList<ExpressionPkg>();

    ExpressionPkg pkg;
    int jsonArrayLen = jsonArray.size();
    // Every element that has an emoticonDO is parsed and kept, but only index 0 of the list is
    // returned. For elements [A without emoticonDO, B, C], the result is B.
    for (int index = 0; index < jsonArrayLen; index++) {
      JSONObject singlePkgJsonObj = jsonArray.getJSONObject(index);

      pkg = ExpressionPkg.fromApiJson(singlePkgJsonObj);
      pkg.setUserId(userId);
      JSONObject emoticonDO = singlePkgJsonObj.getJSONObject("emoticonDO");
      // A package without "emoticonDO" is skipped entirely, so an array of only such entries
      // leaves the list empty and null is returned.
      if (emoticonDO != null) {
        JSONArray emoticonsJsonArray = emoticonDO.getJSONArray("previewInfo");
        if (emoticonsJsonArray != null) {
          List<Expression> tempList = new ArrayList<Expression>();
          int emoticonsLen = emoticonsJsonArray.size();
          for (int j = 0; j < emoticonsLen; j++) {
            //接口回来的多个Expressions解析处理

            Expression expression = new Expression();

            JSONObject previewInfoObj = emoticonsJsonArray.getJSONObject(j);

            // Time and status are set at parse time, not read from the JSON.
            expression.setModifyTime(System.currentTimeMillis());
            expression.setStatus(2);

            String dynamic_url = previewInfoObj.getString("dynamic_url");

            // The md5, mime suffix, height and width all come from dynamic_url through the Utils
            // safe helpers, not from separate JSON fields.
            expression.setMd5(Utils.safeGetMd5(dynamic_url));
            expression.setMineType(Utils.safeGetSuffix(dynamic_url));
            expression.setHeight(Utils.safeGetHeight(dynamic_url));
            expression.setWidth(Utils.safeGetWidth(dynamic_url));

            expression.setName(previewInfoObj.getString("name"));
            expression.setDescription(previewInfoObj.getString("desc"));
            expression.setDynamicPath(dynamic_url);
            expression.setPreviewPath(previewInfoObj.getString("preview_url"));

            tempList.add(expression);
          }

          int tempListLen = tempList.size();
          // The pid is copied from the package built by fromApiJson, so each expression points at
          // its owning package.
          for (int i = 0; i < tempListLen; i++) {
            Expression expression = tempList.get(i);
            expression.setPid(pkg.getPid());
          }

          pkg.expressionList.addAll(tempList);
          // The count equals the number of previewInfo entries. If previewInfo is missing, the
          // list and count are left as fromApiJson set them, and the package is still added below.
          pkg.setExpressionCount(tempList.size());//总共有多少表情数量
        }
        expressionPkgList.add(pkg);
      }
    }

    return expressionPkgList.isEmpty() ? null : expressionPkgList.get(0);
  }
}
