/*
 * Builds a DXContainerModel tree from a page response in two passes. The first maps each component
 * type to the template entry and render name listed for it. The second walks the hierarchy from
 * the root key, making one model per key and recursing into the keys listed under it. Each model
 * takes its component's data, layout, style and the template of its type, and models below a
 * sticky model carry it as their parent block. Missing data, hierarchy or components give null.
 */
package com.taobao.android.dxcontainer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns page data into a model tree. The data (under "data") has:
 * <pre>
 * "hierarchy": {"root": "page", "structure": {"page": ["banner", "list"], "list": ["item_1"]}},
 * "data": {"banner": {"type": "banner_card", "fields": {...}, "layout": "linear", "style": {...}}, ...},
 * "container": {"data": [{"name": "tpl_banner", "version": "3", "url": "...", "type": ["banner_card"],
 *                         "containerType": "dinamicx"}]}
 * </pre>
 * Each component is shown by the template listed for its type, with the render of its
 * containerType ("dinamicx" when absent).
 */
public class AliDXContainerDataChange {

    public static DXContainerModel b(JSONObject root) {
        JSONObject page = root == null ? null : root.getJSONObject("data");
        if (page == null) {
            return null;
        }
        Map<String, DXTemplateItem> templates = new HashMap<>();
        Map<String, String> renders = new HashMap<>();
        JSONObject container = page.getJSONObject("container");
        JSONArray list = container == null ? null : container.getJSONArray("data");
        if (list != null) {
            // One template entry can serve several types; if two entries list the same type, the
            // later one wins in both maps, and a missing containerType stores null as that type's
            // render.
            for (int i = 0; i < list.size(); i++) {
                JSONObject template = list.getJSONObject(i);
                DXTemplateItem item = new DXTemplateItem();
                item.a = template.getString("name");
                item.b = template.getLongValue("version");
                item.c = template.getString("url");
                JSONArray types = template.getJSONArray("type");
                if (types != null) {
                    for (int j = 0; j < types.size(); j++) {
                        templates.put(types.getString(j), item);
                        renders.put(types.getString(j), template.getString("containerType"));
                    }
                }
            }
        }
        JSONObject hierarchy = page.getJSONObject("hierarchy");
        JSONObject components = page.getJSONObject("data");
        if (hierarchy == null || components == null) {
            return null;
        }
        JSONObject structure = hierarchy.getJSONObject("structure");
        // Without a structure the tree is the root model alone; a null root key makes the whole
        // result null.
        return build(hierarchy.getString("root"), structure == null ? new JSONObject() : structure,
                components, templates, renders, null);
    }

    private static DXContainerModel build(String key, JSONObject structure, JSONObject components,
                                          Map<String, DXTemplateItem> templates, Map<String, String> renders,
                                          DXContainerModel block) {
        if (key == null) {
            return null;
        }
        DXContainerModel model = new DXContainerModel();
        model.setId(key);
        // A key with no entry under data still gets a model, carrying only its id, parent block
        // and children.
        JSONObject component = components.getJSONObject(key);
        if (component != null) {
            model.setData(component);
            model.setLayoutName(component.getString("layout"));
            model.setStyle(component.getJSONObject("style"));
            String type = component.getString("type");
            if (type != null && templates.containsKey(type)) {
                // The entry in the map may be shared by several types, so each model gets its own
                // DXTemplateItem built from it instead of the shared instance.
                model.setTemplateItem(new DXTemplateItem(templates.get(type)));
                String render = renders.get(type);
                if (render != null) {
                    model.setRenderName(render);
                }
            }
            // The offset comes only from a sticky model's style; fastjson's getIntValue gives 0
            // when offset is absent.
            if (model.getStyle() != null && "sticky".equals(model.getLayoutName())) {
                model.setStickyOffset(model.getStyle().getIntValue("offset"));
            }
        }
        model.setParentBlock(block);
        // A sticky model becomes the block for everything below it, while its own parent block
        // stays the one it was given. Other models pass their block on unchanged, so each model
        // points at its nearest sticky ancestor.
        DXContainerModel childBlock = "sticky".equals(model.getLayoutName()) ? model : block;
        JSONArray keys = structure.getJSONArray(key);
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                model.a(build(keys.getString(i), structure, components, templates, renders, childBlock));
            }
        }
        return model;
    }
}
