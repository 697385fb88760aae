/*
 * Turns a JSON editor configuration into tool-group descriptors sorted by category, then builds,
 * caches and drives the module groups behind them. loadConfig parses the customizer's JSON, or a
 * built-in default with Filter, Cut, Music, Label, Effect and Cover groups, into
 * ModuleGroupDescriptor and ModuleDescriptor objects. obtainModule finds a group through a factory
 * registered under the group name, opens one editor session per group, and gives that session and
 * the params from initialize to the module, so initialize must run first. commitGroup or
 * cancelGroup then starts or stops the group's modules and ends its session, and releaseAll drops
 * every group.
 */
package com.taobao.taopai.container.edit.module;

import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.module.show.fragment.FragmentEditorModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.edit.EditorModuleCustomizer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditorModuleManager {
    private final HashMap<String, Integer> resourceIds = new HashMap<>();
    /**
     * Group name to the factory that creates that group.
     */
    private final HashMap<String, IModuleFactory> factories = new HashMap<>();
    /**
     * Category to its group descriptors in configuration order; groups without a "category" key go
     * under "default".
     */
    private final HashMap<String, List<ModuleGroupDescriptor>> descriptorsByCategory = new HashMap<>();
    /**
     * At most one open editor session per group name, created in obtainModule and removed by
     * commitGroup or cancelGroup.
     */
    private final HashMap<String, MediaEditorSession> sessions = new HashMap<>();
    /**
     * Module groups created by obtainModule, cached by group name until releaseAll.
     */
    private final HashMap<String, EditorModuleGroup> groups = new HashMap<>();
    /**
     * Null when no customizer is provided; the constructor then registers no factory and
     * loadConfig uses the built-in JSON.
     */
    private EditorModuleCustomizer customizer = (EditorModuleCustomizer) CustomManager.getInstance().getCustomizer(0);
    private MediaEditorManager editorManager;
    private TaopaiParams params;

    /**
     * The customizer is registered as the factory for every group name it reports, so until
     * registerFactory is called again only those groups can be obtained.
     */
    public EditorModuleManager() {
        if (this.customizer != null) {
            registerFactory(this.customizer);
        }
    }

    /**
     * Null descriptors, which parseGroup returns for non-object entries in the groups array, are
     * ignored.
     */
    private void addDescriptor(ModuleGroupDescriptor moduleGroupDescriptor) {
        if (moduleGroupDescriptor != null) {
            String category = moduleGroupDescriptor.optValue("category", "default");
            List<ModuleGroupDescriptor> list;
            if (this.descriptorsByCategory.containsKey(category)) {
                list = this.descriptorsByCategory.get(category);
            } else {
                list = new LinkedList<>();
                this.descriptorsByCategory.put(category, list);
            }
            list.add(moduleGroupDescriptor);
        }
    }

    /**
     * Must be called before obtainModule, which calls editorManager.createSession and passes
     * params to each module.
     */
    public final void initialize(MediaEditorManager mediaEditorManager, TaopaiParams taopaiParams) {
        this.editorManager = mediaEditorManager;
        this.params = taopaiParams;
    }

    public boolean loadConfig() {
        // Registers icon ids first, so getIconResId can resolve the built-in "@resid:" paths the
        // default JSON uses.
        registerIcons();
        try {
            JSONObject moduleJson;

            if (customizer != null) {
                moduleJson = customizer.getModuleJson();
            } else {
                moduleJson = null;
            }

            // The default configuration defines six bottomToolSet groups; the Label group has a
            // Panel and an Overlay module, and the Cover group has no modules and uses the
            // OpenPage show type.
            if (moduleJson == null) {
                moduleJson = new JSONObject(" {\"biz\":\"default\", " +
                        " \"groups\":[" +
                        "     {" +
                        "       \"name\":\"滤镜\"," +
                        "       \"category\":\"bottomToolSet\"," +
                        "       \"showType\":\"PopupSqueeze\"," +
                        "       \"icon\":\"@resid:icon_edittool_filter\"," +
                        "       \"group\":\"Filter\"," +
                        "       \"modules\":[" +
                        "         {" +
                        "           \"name\":\"filter-panel\"," +
                        "           \"type\":\"Panel\"" +
                        "         }" +
                        "       ]" +
                        "     }," +
                        "     {" +
                        "       \"name\":\"剪裁\"," +
                        "       \"category\":\"bottomToolSet\"," +
                        "       \"showType\":\"PopupSqueeze\"," +
                        "       \"icon\":\"@resid:icon_edittool_cut\"," +
                        "       \"group\":\"Cut\"," +
                        "       \"modules\":[" +
                        "         {\n" +
                        "           \"name\":\"cut-panel\"," +
                        "           \"type\":\"Panel\"" +
                        "         }" +
                        "       ]" +
                        "     }," +
                        "     {" +
                        "       \"name\":\"音乐\"," +
                        "       \"category\":\"bottomToolSet\"," +
                        "       \"showType\":\"PopupSqueeze\"," +
                        "       \"icon\":\"@resid:icon_edittool_music\"," +
                        "       \"group\":\"Music\"," +
                        "       \"modules\":[\n" +
                        "         {\n" +
                        "           \"name\":\"music-panel\"," +
                        "           \"type\":\"Panel\"" +
                        "         }" +
                        "       ]" +
                        "     }," +
                        "     {" +
                        "       \"name\":\"字幕\"," +
                        "       \"category\":\"bottomToolSet\"," +
                        "       \"showType\":\"PopupSqueeze\"," +
                        "       \"icon\":\"@resid:icon_edittool_font\"," +
                        "       \"group\":\"Label\"," +
                        "       \"modules\":[" +
                        "         {" +
                        "           \"name\":\"label-panel\"," +
                        "           \"type\":\"Panel\"" +
                        "         }," +
                        "         {" +
                        "           \"name\":\"label-overlay\"," +
                        "           \"type\":\"Overlay\"" +
                        "         }" +
                        "       ]" +
                        "     }," +
                        "     {" +
                        "        \"name\":\"特效\"," +
                        "       \"category\":\"bottomToolSet\"," +
                        "       \"showType\":\"PopupSqueeze\"," +
                        "       \"icon\":\"@resid:icon_edittool_effect\"," +
                        "       \"group\":\"Effect\"," +
                        "       \"modules\":[" +
                        "         {" +
                        "           \"name\":\"effect-panel\"," +
                        "           \"type\":\"Panel\"" +
                        "         }" +
                        "       ]" +
                        "     }," +
                        "     {" +
                        "        \"name\":\"封面\"," +
                        "       \"category\":\"bottomToolSet\"," +
                        "       \"showType\":\"OpenPage\"," +
                        "       \"openPageName\":\"SelectCover\"," +
                        "       \"icon\":\"@resid:icon_edittool_cover\"," +
                        "       \"group\":\"Cover\"" +
                        "     }" +
                        "]}");
            }
            // A missing or non-array "groups" value gives null, which the loop condition treats as
            // zero groups.
            JSONArray groups = moduleJson.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); ++i) {
                addDescriptor(ModuleGroupDescriptor.parseGroup(groups.optJSONObject(i)));
            }

            // Ensure that descriptorsByCategory is not empty
            return !descriptorsByCategory.isEmpty();

        } catch (JSONException e) {
            // In the shown code, JSONException can come from the JSONObject constructor on the
            // built-in string; the opt lookups return null or defaults rather than throwing.
            return false;
        }
    }

    /**
     * Each name from getSupportedModuleGroupNames maps to this factory, and a later registration
     * for the same name replaces the earlier one.
     */
    public final void registerFactory(IModuleFactory factory) {
        if (factory != null) {
            for (String name : factory.getSupportedModuleGroupNames()) {
                factories.put(name, factory);
            }
        }
    }

    /**
     * Returns null, not an empty list, for a category with no descriptors.
     */
    public final List<ModuleGroupDescriptor> getDescriptors(String category) {
        return descriptorsByCategory.get(category);
    }

    /**
     * Unlike obtainModule, this neither stores a newly created group nor sets a session or params
     * on the module. It returns null when no factory is registered, the factory returns null, or
     * the module is not a FragmentEditorModule.
     */
    public final FragmentEditorModule findModule(ModuleGroupDescriptor groupDescriptor, ModuleDescriptor moduleDescriptor) {
        EditorModuleGroup group = null;
        if (groups.containsKey(groupDescriptor.groupName)) {
            group = groups.get(groupDescriptor.groupName);
        } else {
            IModuleFactory iModuleFactory = factories.get(groupDescriptor.groupName);
            if (iModuleFactory == null) {
                return null;
            }
            group = iModuleFactory.createModuleGroup(groupDescriptor.groupName, groupDescriptor.json);
        }
        if (group == null) {
            return null;
        }
        EditorModule module = group.getOrCreateModule(moduleDescriptor.moduleName, moduleDescriptor.json);
        if (module instanceof FragmentEditorModule) {
            return (FragmentEditorModule) module;
        }
        return null;
    }

    private void registerIcons() {
        resourceIds.put("@resid:icon_edittool_cover", R.drawable.taopai_icon_edittool_cover);
        resourceIds.put("@resid:icon_edittool_effect", R.drawable.taopai_icon_edittool_effect);
        resourceIds.put("@resid:icon_edittool_filter", R.drawable.taopai_icon_edittool_filter);
        resourceIds.put("@resid:icon_edittool_music", R.drawable.taopai_icon_edittool_music);
        resourceIds.put("@resid:icon_edittool_cut", R.drawable.taopai_icon_edittool_cut);
        resourceIds.put("@resid:icon_edittool_font", R.drawable.taopai_icon_edittool_font);
    }

    /**
     * Caches the group and one session per group name, so obtaining label-overlay after
     * label-panel reuses both. Each call reassigns the session and params on the module. A null
     * group from the factory is cached as null, so later calls for that group return null without
     * asking the factory again.
     */
    public final FragmentEditorModule obtainModule(ModuleGroupDescriptor groupDescriptor, ModuleDescriptor moduleDescriptor) {
        EditorModuleGroup group = null;
        if (groups.containsKey(groupDescriptor.groupName)) {
            group = groups.get(groupDescriptor.groupName);
        } else {
            IModuleFactory iModuleFactory = factories.get(groupDescriptor.groupName);
            if (iModuleFactory == null) {
                return null;
            }
            group = iModuleFactory.createModuleGroup(groupDescriptor.groupName, groupDescriptor.json);
            groups.put(groupDescriptor.groupName, group);
        }
        if (group == null) {
            return null;
        }
        // The session lasts until commitGroup or cancelGroup removes it; the next obtainModule for
        // the group then opens a new one.
        if (!sessions.containsKey(groupDescriptor.groupName)) {
            sessions.put(groupDescriptor.groupName, editorManager.createSession());
        }
        EditorModule module = group.getOrCreateModule(moduleDescriptor.moduleName, moduleDescriptor.json);
        module.setSession(sessions.get(groupDescriptor.groupName));
        module.setParams(params);
        if (module instanceof FragmentEditorModule) {
            return (FragmentEditorModule) module;
        }
        return null;
    }

    /**
     * Starts the group's modules, commits its session, then drops the session. The group itself
     * stays cached, so a later obtainModule reuses it with a fresh session.
     */
    public final void commitGroup(ModuleGroupDescriptor groupDescriptor) {
        EditorModuleGroup group = groups.get(groupDescriptor.groupName);
        if (group != null) {
            group.startModules();
        }
        MediaEditorSession session = sessions.get(groupDescriptor.groupName);

        if (session != null) {
            session.commit();
        }
        this.sessions.remove(groupDescriptor.groupName);
    }

    /**
     * Sessions are discarded without commit or notifyCloneCommitted; each cached group runs
     * releaseModules before the cache is cleared.
     */
    public final void releaseAll() {
        this.sessions.clear();
        for (String name : groups.keySet()) {
            EditorModuleGroup group = groups.get(name);
            if (group != null) {
                group.releaseModules();
            }
        }
        this.groups.clear();
    }

    /**
     * Same steps as commitGroup, except that it stops the modules and calls notifyCloneCommitted
     * instead of commit; the group stays cached.
     */
    public final void cancelGroup(ModuleGroupDescriptor groupDescriptor) {
        EditorModuleGroup group = groups.get(groupDescriptor.groupName);
        if (group != null) {
            group.stopModules();
        }
        MediaEditorSession session = this.sessions.get(groupDescriptor.groupName);
        if (session != null) {
            session.notifyCloneCommitted();
        }
        sessions.remove(groupDescriptor.groupName);
    }

    public static enum ContentType {
        RESOURCE, URL, UNKNOWN
    }

    static public ContentType getContentType(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return ContentType.UNKNOWN;
        }

        if (resourcePath.startsWith("@resid")) {
            return ContentType.RESOURCE;
        }

        if (resourcePath.startsWith("@url")) {
            return ContentType.URL;
        }

        return ContentType.URL;
    }

    /**
     * Built-in paths resolve from resourceIds and other paths are passed to CustomManager. A
     * result of Integer.MIN_VALUE is replaced by the effect icon, so that value never reaches the
     * caller. Before loadConfig the map is empty, so even built-in paths go to CustomManager.
     */
    public final int getIconResId(String resourcePath){
        if(resourceIds.containsKey(resourcePath)) {
            return resourceIds.get(resourcePath);
        }else{
            int resId = CustomManager.getInstance().getResourceId(resourcePath);
            if(resId == Integer.MIN_VALUE){
                return R.drawable.taopai_icon_edittool_effect;
            }else{
                return resId;
            }
        }
    }

    /**
     * Wraps one raw JSON configuration object; extras hold string values that callers add, kept
     * apart from the JSON. The private constructor restricts construction to the enclosing class.
     */
    static public class Descriptor {

        public final JSONObject json;
        private final HashMap<String, String> extras = new HashMap<>();

        public final void putExtra(String key, String value) {
            extras.put(key, value);
        }

        public final String getExtra(String key, String defaultValue) {
            return extras.containsKey(key) ? extras.get(key) : defaultValue;
        }

        /**
         * Returns defaultValue when json is null or the key is absent.
         */
        public final String optValue(String key, String defaultValue) {
            if (json != null) {
                return json.optString(key, defaultValue);
            }
            return defaultValue;
        }

        private Descriptor(JSONObject jsonObject) {
            this.json = jsonObject;
        }
    }

    /**
     * moduleName is the key EditorModuleGroup.getOrCreateModule uses, while moduleType is the key
     * in the group descriptor's module map.
     */
    public static final class ModuleDescriptor extends Descriptor {

        public final String moduleName;
        public final String moduleType;

        private ModuleDescriptor(JSONObject jsonObject) {
            super(jsonObject);
            this.moduleName = jsonObject.optString("name");
            this.moduleType = jsonObject.optString("type");
        }

        /**
         * Entries are keyed by moduleType, so if two modules share a type only the last one is
         * kept; the default Label group keeps both because its types differ (Panel and Overlay).
         */
        private static void putModules(JSONArray array, HashMap<String, ModuleDescriptor> hashMap) {
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    ModuleDescriptor descriptor = parse(array.optJSONObject(i));
                    if (descriptor != null) {
                        hashMap.put(descriptor.moduleType, descriptor);
                    }
                }
            }
        }

        /**
         * Non-object array entries arrive as null and are dropped by putModules.
         */
        private static ModuleDescriptor parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            return new ModuleDescriptor(jsonObject);
        }
    }

    /**
     * groupName comes from the "group" key (for example "Filter"), not "name", and is the key for
     * factories, groups and sessions; showType holds values such as "PopupSqueeze" or "OpenPage".
     */
    static public final class ModuleGroupDescriptor extends Descriptor {

        private final HashMap<String, ModuleDescriptor> modules = new HashMap<>();
        public final String groupName;
        public final String showType;

        private ModuleGroupDescriptor(JSONObject jsonObject) {
            super(jsonObject);
            jsonObject.optString("name");
            this.groupName = jsonObject.optString("group");
            jsonObject.optString("category");
            this.showType = jsonObject.optString("showType");
        }

        /**
         * A group without a "modules" array, such as the default Cover group, gets an empty module
         * map.
         */
        private static ModuleGroupDescriptor parseGroup(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            JSONArray modulesArray = jsonObject.optJSONArray("modules");
            ModuleGroupDescriptor moduleGroupDescriptor = new ModuleGroupDescriptor(jsonObject);
            if (modulesArray != null) {
                ModuleDescriptor.putModules(modulesArray, moduleGroupDescriptor.modules);
            }
            return moduleGroupDescriptor;
        }

        /**
         * Looks up by type, for example "Panel", not by module name, and returns null when no
         * module of that type exists.
         */
        public final ModuleDescriptor getModule(String moduleType) {
            return modules.get(moduleType);
        }
    }
}
