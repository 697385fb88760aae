package com.daldafen.lite.component.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.alibaba.poplayer.trigger.BaseConfigItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TxpPopLayerTest {

    private static BaseConfigItem item(String extra) {
        BaseConfigItem item = new BaseConfigItem();
        item.uuid = "u";
        item.extra = extra;
        return item;
    }

    @Test
    public void extraConditionsDecideWhetherAConfigMayPop() {
        TxpPopLayer popLayer = new TxpPopLayer();
        assertTrue(popLayer.isValidConfig(item(null)).first);

        // an item for one user does not pop while nobody is signed in
        Pair<Boolean, String> result = popLayer.isValidConfig(item("{\"userId\":\"1001\"}"));
        assertFalse(result.first);
        assertEquals("userId", result.second);

        // an unknown device level passes neither "high" nor "middle"; unknown level names pass
        result = popLayer.isValidConfig(item("{\"enableDeviceLevel\":\"high\"}"));
        assertFalse(result.first);
        assertEquals("deviceLevel", result.second);
        assertTrue(popLayer.isValidConfig(item("{\"enableDeviceLevel\":\"low\"}")).first);
    }
}
