/*
 * Reports the app alias, language, font size setting and product version. They are read once from
 * the platform proxies and cached by the base class until clearCache.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.StaticFieldGroup;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnvironmentFieldGroup extends StaticFieldGroup {

    private static final String APP = "app";
    private static final String LANGUAGE = "language";
    private static final String FONT_SIZE_SETTING = "fontSizeSetting";
    private static final String VERSION = "version";
    /**
     * Font size used when the proxy reports 0.
     */
    private static final float DEFAULT_TEXT_SIZE = 16.0f;

    /**
     * Lists the four keys that putStaticValues fills.
     */
    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>();
        list.add(APP);
        list.add(LANGUAGE);
        list.add(VERSION);
        list.add(FONT_SIZE_SETTING);
        return list;
    }

    @Override
    protected void putStaticValues(Context context, App app, Map<String, Object> values) {
        // Values are taken from the proxies at fill time. The order of puts need not match
        // getFieldNames.
        RVCommonAbilityProxy commonAbilityProxy = RVProxy.get(RVCommonAbilityProxy.class);
        values.put(APP, commonAbilityProxy.getAppAlias());
        values.put(LANGUAGE, commonAbilityProxy.getLocalLanguage());
        float textSize = commonAbilityProxy.getFontSizeSetting();
        // Zero is read as unset, so 0.0 becomes 16.0 while 18.0 passes through.
        if (textSize == 0.0f) {
            textSize = DEFAULT_TEXT_SIZE;
        }
        values.put(FONT_SIZE_SETTING, textSize);
        //app version
        values.put(VERSION, RVProxy.get(RVEnvironmentService.class).getProductVersion());
    }
}
