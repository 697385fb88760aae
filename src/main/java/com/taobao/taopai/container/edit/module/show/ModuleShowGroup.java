/*
 * Keeps a table of descriptor pairs under generated string keys and shows one of them on request,
 * leaving the actual placement to subclasses. addModule registers a group and module descriptor
 * and returns the key. showModule turns that key into a module through the module manager and asks
 * applyModuleShow to display it, remembering the key only when that succeeds. resumeCurrentModule
 * later looks up the same module again and passes it to onModuleAttached.
 */
package com.taobao.taopai.container.edit.module.show;

import android.text.TextUtils;

import com.taobao.taopai.container.edit.base.Size;
import com.taobao.taopai.container.edit.module.EditorModuleManager;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;

import java.util.HashMap;

public abstract class ModuleShowGroup {

    private static class ModuleRecord {

        EditorModuleManager.ModuleGroupDescriptor groupDescriptor;

        EditorModuleManager.ModuleDescriptor moduleDescriptor;

    }

    /**
     * Protected so subclasses can report show and hide events through it; this class only stores
     * it.
     */
    protected IModuleShowListener showListener;

    private final EditorModuleManager moduleManager;

    /**
     * Key of the last module that applyModuleShow accepted; null until one is accepted.
     */
    private String currentModuleKey;

    private final HashMap<String, ModuleRecord> modules = new HashMap<>();

    public ModuleShowGroup(EditorModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    public final String addModule(EditorModuleManager.ModuleGroupDescriptor groupDescriptor, EditorModuleManager.ModuleDescriptor moduleDescriptor) {
        ModuleRecord moduleRecord = new ModuleRecord();
        moduleRecord.moduleDescriptor = moduleDescriptor;
        moduleRecord.groupDescriptor = groupDescriptor;
        // ModuleRecord does not override hashCode, so the key is the decimal text of the new
        // record's Object hash code, and adding the same descriptor pair twice yields two
        // different keys.
        String key = String.valueOf(moduleRecord.hashCode());
        modules.put(key, moduleRecord);
        return key;
    }

    public final void setShowListener(IModuleShowListener showListener) {
        this.showListener = showListener;
    }

    public final boolean showModule(int parentWidth, int parentHeight, String key) {
        ModuleRecord moduleRecord = modules.get(key);
        if (moduleRecord == null) {
            return false;
        }

        FragmentEditorModule module = moduleManager.obtainModule(moduleRecord.groupDescriptor, moduleRecord.moduleDescriptor);
        // Short-circuits, so a null module is never passed to applyModuleShow and counts as not
        // shown.
        boolean couldBeShow = module != null && applyModuleShow(parentWidth, parentHeight, key, module);
        if (couldBeShow) {
            currentModuleKey = key;
        }
        return couldBeShow;
    }

    public final String resumeCurrentModule() {
        if (TextUtils.isEmpty(currentModuleKey)) {
            return null;
        }
        ModuleRecord moduleRecord = modules.get(currentModuleKey);
        if (moduleRecord == null) {
            return null;
        }
        // Uses findModule rather than obtainModule; when it returns null the key is still
        // returned, but onModuleAttached is not called.
        FragmentEditorModule module = moduleManager.findModule(moduleRecord.groupDescriptor, moduleRecord.moduleDescriptor);
        if (module != null) {
            onModuleAttached(currentModuleKey, module);
        }
        return currentModuleKey;
    }

    protected abstract void onModuleAttached(String key, FragmentEditorModule module);

    protected abstract boolean applyModuleShow(int parentWidth, int parentHeight, String key, FragmentEditorModule module);

    public static interface IModuleShowListener {

        void onModuleShow(String moduleKey, Size size, long duration);

        void onModuleHide(String moduleKey, Size size, long duration);

    }
}
