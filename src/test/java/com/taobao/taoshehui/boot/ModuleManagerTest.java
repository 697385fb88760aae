package com.taobao.taoshehui.boot;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModuleManagerTest {
    @Test
    public void initRegistersTheBootBundles() {
        ModuleManager.init();
        assertTrue(ModuleManager.getModuleList().contains("com.daldafen.lite.core.base.BundleCoreBase"));
        assertTrue(ModuleManager.getModuleList().contains("com.daldafen.lite.component.synpic.BundleSynPic"));
    }
}
