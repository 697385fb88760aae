package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.container.module.CustomModuleGroup;

import org.json.JSONObject;

import java.util.Set;

/**
 * Makes the editor's module groups for the group names it supports, from their JSON descriptors.
 */
public interface IModuleFactory {

    EditorModuleGroup createModuleGroup(String groupName, JSONObject descriptor);

    /**
     * The custom-module group of that name, for EditorModuleManagerV2; a factory of editor-module
     * groups only makes none.
     */
    default CustomModuleGroup createModuleGroup(String groupName) {
        return null;
    }

    Set<String> getSupportedModuleGroupNames();
}
