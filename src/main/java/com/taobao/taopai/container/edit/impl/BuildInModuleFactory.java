/*
 * Builds the built-in editor module groups Cut, Music, Label, Filter and Effect from a JSON
 * descriptor, and reports those five names as supported. createModuleGroup matches the group name
 * exactly and case-sensitively against the same five names the constructor registers.
 */
package com.taobao.taopai.container.edit.impl;

import com.taobao.taopai.container.edit.impl.modules.cut.CutModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.effect.EffectModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.filter.FilterModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.music.MusicModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.textlabel.TextLabelModuleGroup;
import com.taobao.taopai.container.edit.module.EditorModuleGroup;
import com.taobao.taopai.container.edit.module.IModuleFactory;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public final class BuildInModuleFactory implements IModuleFactory {

  private final HashSet<String> moduleGroupNames = new HashSet<>();

  public BuildInModuleFactory(){
    moduleGroupNames.add("Cut");
    moduleGroupNames.add("Music");
    moduleGroupNames.add("Label");
    moduleGroupNames.add("Filter");
    moduleGroupNames.add("Effect");
  }

  @Override
  public EditorModuleGroup createModuleGroup(String groupName,  JSONObject descriptor) {
    EditorModuleGroup editorModuleGroup = null;
    if ("Cut".equals(groupName)) {
      editorModuleGroup = new CutModuleGroup(descriptor);

    } else if ("Music".equals(groupName)) {
      editorModuleGroup = new MusicModuleGroup(descriptor);
    } else if ("Label".equals(groupName)) {
      editorModuleGroup = new TextLabelModuleGroup(descriptor);
    } else if ("Filter".equals(groupName)) {
      editorModuleGroup = new FilterModuleGroup(descriptor);
    } else if ("Effect".equals(groupName)) {
      editorModuleGroup = new EffectModuleGroup(descriptor);
    }

    // Any other name, null included, returns null; equals is called on the literals, so a null
    // name does not throw.
    return editorModuleGroup;
  }

  @Override
  public Set<String> getSupportedModuleGroupNames() {
    // Returns the field itself, not a copy, so a caller that changes the set changes what this
    // factory reports.
    return moduleGroupNames;
  }
}
