/*
 * Parses one tool-group JSON object, keeping its group and showType strings, and fills a map of
 * module descriptors from its modules array, keyed by type.
 */
package com.taobao.taopai.container.edit.module.descriptor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleGroupDescriptor extends Descriptor {

    public final String group;

    public final String showType;

    private final HashMap<String, ModuleDescriptor> modules = new HashMap<>();

    private ModuleGroupDescriptor(JSONObject module) {
        super(module);
        module.optString("name");
        group = module.optString("group");
        module.optString("category");
        this.showType = module.optString("showType");
        module.optString("autoShowType");
    }

    public static ModuleGroupDescriptor parse(JSONObject jsonObject) {
        // A null object yields no descriptor.
        if (jsonObject == null) {
            return null;
        }
        JSONArray array = jsonObject.optJSONArray("modules");
        ModuleGroupDescriptor descriptor = new ModuleGroupDescriptor(jsonObject);
        // A group without a modules array, such as the cover group in ModuleConfig, gets an empty
        // module map.
        if (array != null) {
            ModuleDescriptor.parseAll(array, descriptor.modules);
        }
        return descriptor;
    }
}
