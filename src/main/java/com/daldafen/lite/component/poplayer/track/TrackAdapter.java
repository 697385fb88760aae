/*
 * Turns each PopLayer track action into one UT custom event on page Page_PopLayer, named by its
 * category, with the uuid and the args as properties.
 */
package com.daldafen.lite.component.poplayer.track;

import com.alibaba.poplayer.norm.IUserTrackAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.daldafen.lite.component.poplayer.info.OrangeConfigManager;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * PopLayer 埋点走 UT 自定义事件，按上报配置的类别开关过滤。
 */
public class TrackAdapter implements IUserTrackAdapter {

    @Override
    public void trackAction(String category, String uuid, BaseConfigItem configItem, Map<String, String> args) {
        // The switch is checked before any builder work, so a disabled category costs nothing and
        // sends no event.
        if (!OrangeConfigManager.getInstance().getUTCategoryEnable(category, configItem, false)) {
            return;
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(category);
        builder.setEventPage("Page_PopLayer");
        // A null uuid becomes "", so the uuid property is always present on the event.
        builder.setProperty("uuid", uuid == null ? "" : uuid);
        if (args != null) {
            builder.setProperties(args);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
