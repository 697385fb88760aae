/*
 * Process-wide singleton map from each bundle to the names it depends on. It is filled through
 * addDependency and read through getDependencies, which returns the live map itself, not a copy.
 */
package com.daldafen.lite.module.core.boot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DependsManager {

    private static final DependsManager INSTANCE = new DependsManager();

    private Map<IBundle, List<String>> dependencies = new HashMap<>();

    private DependsManager() {
    }

    public static DependsManager getInstance() {
        return INSTANCE;
    }

    public Map<IBundle, List<String>> getDependencies() {
        return dependencies;
    }

    /**
     * A null bundle is ignored. A null name with a real bundle maps that bundle to null and drops
     * any list it had, so a later name starts a fresh list; for example, names x, y, null, z leave
     * [z]. Duplicate names are kept.
     */
    public void addDependency(IBundle bundle, String dependName) {
        if (bundle == null || dependName == null) {
            if (bundle != null && dependName == null) {
                dependencies.put(bundle, null);
            }
            return;
        }
        List<String> bundlesList = dependencies.get(bundle);
        if (bundlesList == null) {
            bundlesList = new ArrayList<>();
            bundlesList.add(dependName);
            dependencies.put(bundle, bundlesList);
        } else {
            bundlesList.add(dependName);
        }
    }

}
