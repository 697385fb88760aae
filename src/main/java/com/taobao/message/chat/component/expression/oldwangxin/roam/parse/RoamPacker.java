/*
 * Serializes expression packages and the roaming directory to JSON strings with org.json.
 * packRoamPackage picks the custom, shop or team packer from the roam id prefix. Custom and team
 * packages produce pid, pname, logo and a list of expressions, each with name when it is
 * non-empty, url, md5 and ext; shop packages produce only pid, pname and sid. Null entries and
 * entries with status 3 are skipped. The package packers return the empty string for a null
 * package, status 3, an unknown prefix or a JSON error, and packDir writes one summary object per
 * directory entry under "list".
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import android.text.TextUtils;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamPacker implements IRoamPack {

    private static final String TAG = "RoamCenter";


    /**
     * Normalizes to ".jpg", ".png" or ".gif", always with the leading dot, and defaults to ".jpg".
     * Examples: "png" gives ".png", ".gif" stays ".gif", and "webp" or upper-case "PNG" give
     * ".jpg", because the comparison is exact and case-sensitive.
     */
    private String safeGetExtend(String mineType){
        if(TextUtils.isEmpty(mineType)) return ".jpg";

        if(mineType.startsWith(".")){
            // 以.开头，需要检测图片类型是否是jpg、png、gif
            boolean isValidImage = TextUtils.equals(".jpg", mineType)
                    || TextUtils.equals(".png", mineType)
                    || TextUtils.equals(".gif", mineType);

            return isValidImage ? mineType : ".jpg";
        } else {
            // 不以.开头，需要检测图片类型是否是jpg、png、gif
            boolean isValidImage = TextUtils.equals("jpg", mineType)
                    || TextUtils.equals("png", mineType)
                    || TextUtils.equals("gif", mineType);
            return isValidImage ? "." + mineType : ".jpg";
        }
    }

    /**
     * Iterates entity.expressionList directly, so the list must be non-null for any package that
     * is not status 3.
     */
    public String packCustomRoamPackage(ExpressionPkg entity) {
        if (entity == null ||  entity.getStatus() == 3) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // When name or logo is null, org.json's put removes the mapping, so the key is left
            // out instead of written as null.
            jsonObject.put("pid", entity.getRoamId());
            jsonObject.put("pname", entity.getName());
            jsonObject.put("logo", entity.getLogoUrl());

            Iterator<Expression> expressionIterator = entity.expressionList.iterator();
            while (expressionIterator.hasNext()) {
                Expression expression = expressionIterator.next();
                if (expression == null) {
                    continue;
                }

                if (expression.getStatus() == 3) {
                    continue;
                }

                JSONObject jsonExpressionObject = new JSONObject();
                if (!TextUtils.isEmpty(expression.getName())) {
                    jsonExpressionObject.put("name", expression.getName());
                }

                jsonExpressionObject.put("url", expression.getDynamicPath());
                jsonExpressionObject.put("md5", expression.getMd5());
                // ext is always one of the three dotted extensions, whatever MIME text the
                // expression holds.
                jsonExpressionObject.put("ext", safeGetExtend(expression.getMineType()));

                jsonArray.put(jsonExpressionObject);
            }

            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }

    @Override
    public String packDir(RoamPackageList list) {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (ExpressionPkg entity : list.list) {
                if (entity == null) {
                    continue;
                }

                if (entity.getStatus() == 3) {
                    continue;
                }

                if (entity.getRoamId().startsWith("custom_")) {
                    JSONObject singleObject = new JSONObject();
                    singleObject.put("pid", entity.getRoamId());
                    singleObject.put("pname", entity.getName());
                    singleObject.put("logo", entity.getLogoUrl());

                    jsonArray.put(singleObject);
                } else if (entity.getRoamId().startsWith("shop_")) {
                    JSONObject singleObject = new JSONObject();
                    singleObject.put("pid", entity.getRoamId());
                    singleObject.put("pname", entity.getName());
                    singleObject.put("sid", entity.getShopId());

                    jsonArray.put(singleObject);
                } else if (entity.getRoamId().startsWith("team_")) {
                    JSONObject singleObject = new JSONObject();
                    singleObject.put("pid", entity.getRoamId());
                    singleObject.put("pname", entity.getName());
                    singleObject.put("logo", entity.getLogoUrl());

                    jsonArray.put(singleObject);
                }
            }

            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            // The exception is only printed, and whatever was built up to that point is still
            // serialized below.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public String packRoamPackage(ExpressionPkg entity) {
        if (entity == null) {
            return "";
        }

        if (TextUtils.isEmpty(entity.getRoamId())) {
            return "";
        }

        if (entity.getRoamId().startsWith("custom_")) {
            return packCustomRoamPackage(entity);
        } else if (entity.getRoamId().startsWith("shop_")) {
            return packShopRoamPackage(entity);
        } else if (entity.getRoamId().startsWith("team_")) {
            return packTeamRoamPackage(entity);
        }
        return "";
    }

    public String packShopRoamPackage(ExpressionPkg entity) {
        if (entity == null || entity.getStatus() == 3) {
            return "";
        }

        try {
            // Logs the whole entity at error level every time a shop package is packed.
            WxLog.e(TAG, "packShopRoamPackage " + entity.toString());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pid", entity.getRoamId());
            jsonObject.put("pname", entity.getName());
            jsonObject.put("sid", entity.getShopId());

            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Produces the same JSON shape as packCustomRoamPackage and has the same non-null
     * expressionList requirement.
     */
    public String packTeamRoamPackage(ExpressionPkg entity){
        if (entity == null ||  entity.getStatus() == 3) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            jsonObject.put("pid", entity.getRoamId());
            jsonObject.put("pname", entity.getName());
            jsonObject.put("logo", entity.getLogoUrl());

            Iterator<Expression> expressionIterator = entity.expressionList.iterator();
            while (expressionIterator.hasNext()) {
                Expression expression = expressionIterator.next();
                if (expression == null) {
                    continue;
                }

                if (expression.getStatus() == 3) {
                    continue;
                }

                JSONObject jsonExpressionObject = new JSONObject();
                if (!TextUtils.isEmpty(expression.getName())) {
                    jsonExpressionObject.put("name", expression.getName());
                }

                jsonExpressionObject.put("url", expression.getDynamicPath());
                jsonExpressionObject.put("md5", expression.getMd5());
                jsonExpressionObject.put("ext", safeGetExtend(expression.getMineType()));

                jsonArray.put(jsonExpressionObject);
            }

            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return jsonObject.toString();
    }
}
