/*
 * Holds unit-center layouts in memory, keyed by name space and layout id, and mirrors all of them
 * to one shared preference as a JSON array. The getter and the setter both call init first, so the
 * saved array is read back once before any lookup or write. Each write rewrites the whole array
 * from the map.
 */
package com.taobao.unit.center.sync;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.templatesync.ILayoutSyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The layouts the unit center knows, by name space and layout id (as the older UnitCenterService
 * keeps them): those the server gave with a template (TemplateSyncManagerV2) or on request
 * (UnitCenterServiceV2), kept on disk across starts.
 */
public class LayoutSyncManager implements ILayoutSyncService {
    private static final String KEY_LAYOUTS = "KEY_UNIT_CENTER_LAYOUTS";
    private static final LayoutSyncManager INSTANCE = new LayoutSyncManager();
    private final ConcurrentHashMap<String, UnitCenterLayoutInfoModel> layouts = new ConcurrentHashMap<>();
    private UnitCenterLayoutInfoModel lastModel;
    private volatile boolean loaded;

    public static LayoutSyncManager getInstance() {
        return INSTANCE;
    }

    /** reads the kept layouts once */
    @Override
    public synchronized void init() {
        if (loaded) {
            return;
        }
        // Set before parsing, so a saved value that fails to parse is not retried; the failure is
        // ignored and the map starts empty.
        loaded = true;
        String saved = SharedPreferencesUtil.getStringSharedPreference(KEY_LAYOUTS);
        if (!TextUtils.isEmpty(saved)) {
            try {
                for (UnitCenterLayoutInfoModel model : JSON.parseArray(saved, UnitCenterLayoutInfoModel.class)) {
                    if (model != null && model.layoutId != null) {
                        layouts.put(key(model.nameSpace, model.layoutId), model);
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public UnitCenterLayoutInfoModel getLayoutInfoModel(String nameSpace, String layoutId) {
        init();
        return layoutId == null ? null : layouts.get(key(nameSpace, layoutId));
    }

    private static String key(String nameSpace, String layoutId) {
        // For example, name space "a" and layout id "b" give "a_b", and a null name space gives
        // "null_b".
        return nameSpace + "_" + layoutId;
    }

    /** the layout set last */
    public UnitCenterLayoutInfoModel getUnitCenterLayoutInfoModel() {
        return lastModel;
    }

    @Override
    public void setUnitCenterLayoutInfoModel(UnitCenterLayoutInfoModel model) {
        if (model == null || model.layoutId == null) {
            return;
        }
        init();
        lastModel = model;
        // A model with the same name space and layout id replaces the one stored before.
        layouts.put(key(model.nameSpace, model.layoutId), model);
        // Copied to a list before serializing; the saved order follows the map's iteration order,
        // not the order in which layouts were set.
        List<UnitCenterLayoutInfoModel> all = new ArrayList<>(layouts.values());
        SharedPreferencesUtil.addStringSharedPreference(KEY_LAYOUTS, JSON.toJSONString(all));
    }
}
