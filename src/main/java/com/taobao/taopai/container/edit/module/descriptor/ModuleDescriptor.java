/*
 * Turns each JSON object in a modules array into a descriptor holding its type, and stores it in
 * the caller's map keyed by that type.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块描述相关类
 */
public final class ModuleDescriptor extends Descriptor {

    public final String type;

    private ModuleDescriptor(JSONObject jsonObject) {
        super(jsonObject);
        jsonObject.optString("name");
        type = jsonObject.optString("type");
    }

    /**
     * Non-object entries are skipped. Descriptors with the same type overwrite each other, so for
     * two "Panel" modules only the last one remains. A missing type is stored under the empty
     * string.
     */
    public static void parseAll(JSONArray array, HashMap<String, ModuleDescriptor> map) {
        if (array == null) {
            return;
        }
        ModuleDescriptor desc;
        for (int i = 0; i < array.length(); i++) {
            desc = create(array.optJSONObject(i));
            if (desc != null) {
                map.put(desc.type, desc);
            }
        }
    }

    private static ModuleDescriptor create(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        return new ModuleDescriptor(jsonObject);
    }
}
