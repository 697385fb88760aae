/*
 * Static helpers for building and updating DXContainerModel trees from fastjson data. buildModel
 * wraps the data under a "data" key before conversion, and mergeChildren appends the children of
 * the source's first child to the target, then runs refreshModel's three calls in order.
 */
package com.daldafen.lite.component.dx;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dxcontainer.AliDXContainerDataChange;
import com.taobao.android.dxcontainer.DXContainerModel;

public final class DXWTF {

    public static DXContainerModel buildModel(JSONObject data) {
        JSONObject root = new JSONObject();
        // These puts change the caller's own JSONObject, replacing any existing endpoint or
        // linkage entries.
        data.put("endpoint", new JSONObject());
        data.put("linkage", new JSONObject());
        root.put("data", data);
        return AliDXContainerDataChange.b(root);
    }

    public static void refreshModel(DXContainerModel model) {
        model.n();
        model.o();
        model.a();
    }

    // true when the first child is missing or has no children of its own
    public static boolean isFirstChildEmpty(DXContainerModel model) {
        DXContainerModel firstChild = model.b().get(0);
        return firstChild != null && firstChild.b() != null && !firstChild.b().isEmpty() ? false : true;
    }

    public static void clearChildren(DXContainerModel model) {
        model.b().clear();
    }

    public static void mergeChildren(DXContainerModel target, DXContainerModel source) {
        // Requires source to have a first child whose child list is not null.
        for (DXContainerModel child : source.b().get(0).b()) {
            target.a(child);
        }

        refreshModel(target);
    }
}
