/*
 * Static checks for panel templates: isSupported tests an id against a fixed set of six names, and
 * isMatch tests whether a share content fits a business config.
 */
package com.taobao.tao.share.sharepanel.builder;

import android.text.TextUtils;

import com.taobao.share.config.BizConfigBean;
import com.taobao.share.globalmodel.TBShareContent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 面板认识的模板和内容与业务配置是否相配
 */
public class TemplateChecker {

    private static final Set<String> TEMPLATES = new HashSet<>(
            Arrays.asList("common", "detail", "live", "shop", "group", "weex"));

    public static boolean isSupported(String templateId) {
        return templateId != null && TEMPLATES.contains(templateId);
    }

    /**
     * 内容没有指定模板, 或指定的就是配置的模板
     */
    public static boolean isMatch(TBShareContent content, BizConfigBean config) {
        // Null or empty content templateId matches any config; "detail" against a config "detail"
        // is true, against "common" false; null content or config is false.
        return content != null && config != null
                && (TextUtils.isEmpty(content.templateId) || TextUtils.equals(content.templateId, config.templateId));
    }
}
