/*
 * Sits between the roam server's strings and the ExpressionPkg model. Packing and every merge and
 * diff call are forwarded unchanged to one RoamPacker and one RoamMerger held by each parser,
 * while the two unpack methods read JSON with org.json. Both unpack paths build packages through
 * readPackage, so a directory entry and a full package share the same field mapping and the same
 * server status. A JSON error is logged under RoamCenter and becomes an empty directory or null
 * instead of being thrown.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import android.text.TextUtils;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The roam center's parser: packs with RoamPacker, merges with RoamMerger and reads the server's
 * strings back in the format RoamPacker writes. What it reads has status 1 (not yet local), so a
 * merge keeps a package or expression that only the server holds.
 */
public class RoamParser implements IRoamPack, IRoamMerge {

    private static final String TAG = "RoamCenter";

    /**
     * Lies between 0 (in sync) and 3 (deleted), so under StatusAble's higher-wins rule a local
     * deletion still outranks a copy just read from the server.
     */
    private static final int STATUS_FROM_SERVER = 1;

    private final RoamPacker packer = new RoamPacker();

    private final RoamMerger merger = new RoamMerger();

    @Override
    public String packDir(RoamPackageList list) {
        return packer.packDir(list);
    }

    @Override
    public String packRoamPackage(ExpressionPkg entity) {
        return packer.packRoamPackage(entity);
    }

    /**
     * {"list":[{"pid":roamId,"pname":name,"logo":url} or {"pid","pname","sid":shopId}]}; an empty
     * or unreadable string gives an empty directory.
     */
    public RoamPackageList unpackDir(String data) {
        RoamPackageList result = new RoamPackageList();
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        try {
            // optJSONArray gives null for a missing or non-array "list", and the loop condition
            // treats that as zero entries, so "{}" yields an empty directory.
            JSONArray array = new JSONObject(data).optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws when an entry is not an object; the catch then returns the
                // entries already added, so one bad entry cuts the directory short instead of
                // emptying it.
                ExpressionPkg pkg = readPackage(array.getJSONObject(i));
                if (pkg != null) {
                    result.list.add(pkg);
                }
            }
        } catch (JSONException e) {
            WxLog.e(TAG, "unpackDir " + e);
        }
        return result;
    }

    /**
     * One package with its expressions ({"name","url","md5","ext"}); null when unreadable.
     */
    public ExpressionPkg unpackRoamPackage(String data) {
        // Unlike unpackDir, empty input gives null rather than an empty object.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(data);
            // A missing pid makes pkg null; the loop below then never runs and null is returned.
            ExpressionPkg pkg = readPackage(object);
            JSONArray array = object.optJSONArray("list");
            for (int i = 0; pkg != null && array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Expression expression = new Expression();
                // The null fallback keeps an absent name as null, while the other fields use plain
                // optString and become "" when absent.
                expression.setName(item.optString("name", null));
                // The one url fills both the dynamic and the preview path.
                expression.setDynamicPath(item.optString("url"));
                expression.setPreviewPath(item.optString("url"));
                expression.setMd5(item.optString("md5"));
                expression.setMineType(item.optString("ext"));
                expression.setPid(pkg.getPid());
                expression.setStatus(STATUS_FROM_SERVER);
                pkg.expressionList.add(expression);
            }
            return pkg;
        } catch (JSONException e) {
            WxLog.e(TAG, "unpackRoamPackage " + e);
            return null;
        }
    }

    private ExpressionPkg readPackage(JSONObject object) {
        // optString gives "" for a missing key, so isEmpty rejects a missing and an empty pid
        // alike.
        String roamId = object.optString("pid");
        if (TextUtils.isEmpty(roamId)) {
            return null;
        }
        ExpressionPkg pkg = new ExpressionPkg();
        pkg.setRoamId(roamId);
        pkg.setName(object.optString("pname"));
        pkg.setLogoUrl(object.optString("logo"));
        // optLong alone would write 0 for a missing sid; the has check leaves shopId untouched
        // instead. A present but non-numeric sid still becomes 0.
        if (object.has("sid")) {
            pkg.setShopId(object.optLong("sid"));
        }
        pkg.setStatus(STATUS_FROM_SERVER);
        return pkg;
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList local, RoamPackageList remote) {
        return merger.different(local, remote);
    }

    @Override
    public RoamPackageList mergeRoamDir(RoamPackageList local, RoamPackageList remote) {
        return merger.mergeRoamDir(local, remote);
    }

    @Override
    public ExpressionPkg mergeRoamPackage(ExpressionPkg localEntity, ExpressionPkg remoteEntity) {
        return merger.mergeRoamPackage(localEntity, remoteEntity);
    }

    @Override
    public HashMap<String, List<Expression>> different(ExpressionPkg local, ExpressionPkg remote) {
        return merger.different(local, remote);
    }

    @Override
    public HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> local, List<ExpressionPkg> remote) {
        return merger.different(local, remote);
    }
}
