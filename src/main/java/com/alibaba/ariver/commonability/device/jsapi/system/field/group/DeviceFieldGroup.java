/*
 * Reports two values that are computed once and cached by the base class: a device performance
 * level from RVCommonAbilityProxy, and the total size of the internal data partition as formatted
 * text.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.core.util.AOMPDeviceUtils;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.StaticFieldGroup;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceFieldGroup extends StaticFieldGroup {

    private static final String TAG = "CommonAbility#DeviceFieldGroup";
    private static final String PERFORMANCE = "performance";
    private static final String STORAGE = "storage";

    /**
     * Total bytes are block count times block size: 1,000,000 blocks of 4096 bytes is
     * 4,096,000,000. The long-valued StatFs getters exist only from API 18, so older devices get
     * an empty string. Any failure also gives an empty string.
     */
    private static String getInternalMemorySize() {
        if (Build.VERSION.SDK_INT < 18) {
            return "";
        }
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return AOMPDeviceUtils.formatFileSize(totalBlocks * blockSize);
        } catch (Throwable e) {
            RVLogger.e(TAG, "getInternalMemorySize...", e);
            return "";
        }
    }

    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>(2);
        list.add(PERFORMANCE);
        list.add(STORAGE);
        return list;
    }

    @Override
    protected void putStaticValues(Context context, App app, Map<String, Object> values) {
        // Both values are cached after the first call, so later storage changes are not seen until
        // clearCache runs.
        RVCommonAbilityProxy commonAbilityProxy = RVProxy.get(RVCommonAbilityProxy.class);
        int devicePerformance = commonAbilityProxy.getDevicePerformance();
        values.put(PERFORMANCE, devicePerformance);
        values.put(STORAGE, getInternalMemorySize());
    }

}
