package com.taobao.taopai.container.edit.module;

import org.json.JSONObject;

import java.util.Set;

/**
 * Makes the editor's module groups for the group names it supports, from their JSON descriptors.
 */
public interface IModuleFactory {

    EditorModuleGroup createModuleGroup(String groupName, JSONObject descriptor);

    Set<String> getSupportedModuleGroupNames();
}
