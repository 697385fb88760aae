package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What one download round brought: the templates that arrived and those that failed.
 */
public class DXNotificationResult {
    /** finished templates */
    public List<DXTemplateItem> a = new ArrayList<>();
    /** failed templates */
    public List<DXTemplateItem> b = new ArrayList<>();
}
