/*
 * Initialises the module manager and checks every class name in its module list: each one that
 * loads must extend BaseBundle, the ones that cannot be loaded must be exactly four named bundles,
 * and the list must hold 24 names.
 */
package com.taobao.taoshehui.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldafen.lite.module.core.boot.BaseBundle;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ModuleManagerTest {
    @Test
    public void everyBundleTheStartLoadsIsABaseBundleSaveTheFourNoFileGives() throws Exception {
        ModuleManager.init();
        Set<String> missing = new HashSet<>();
        for (String name : ModuleManager.getModuleList()) {
            try {
                // Passing false to Class.forName loads the class without running its static
                // initialisers, so the check starts no bundle.
                assertTrue(name, BaseBundle.class.isAssignableFrom(Class.forName(name, false, getClass().getClassLoader())));
            } catch (ClassNotFoundException e) {
                // Only the simple name after the last dot is kept, so the expected set below lists
                // bare class names.
                missing.add(name.substring(name.lastIndexOf('.') + 1));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("BundleTaopai", "BundleTester", "BundleCommponentScan", "BundleAuthentication")), missing);
        assertEquals(24, ModuleManager.getModuleList().size());
    }
}
