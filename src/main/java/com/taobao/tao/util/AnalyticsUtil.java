/*
 * Builds a Properties map from the chosen component's tag and the current share content's business
 * id, then commits it as the ShareTypes event through TBS.
 */
package com.taobao.tao.util;

import android.text.TextUtils;

import com.taobao.share.globalmodel.Component;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * 分享面板的埋点
 */
public class AnalyticsUtil {

    /**
     * 选中的渠道 (ShareTypes 事件: 渠道名和业务), 与旧面板的渠道埋点相同
     */
    public static void commitShareTypes(Component component) {
        // Properties is a Hashtable and rejects null values, so each entry is put only when it is
        // non-empty. With a null component and no content, the event is committed with no
        // properties.
        Properties properties = new Properties();
        if (component != null && !TextUtils.isEmpty(component.getTag())) {
            properties.put("Type", component.getTag());
        }
        TBShareContent content = TBShareContentContainer.getInstance().getContent();
        if (content != null && !TextUtils.isEmpty(content.businessId)) {
            properties.put("bizID", content.businessId);
        }
        TBS.Ext.commitEvent("ShareTypes", properties);
    }
}
