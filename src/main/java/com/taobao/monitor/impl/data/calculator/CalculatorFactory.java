/*
 * Builds the visibility calculator for a page from runtime switches in DynamicConstants and the
 * page lists in PageList. A page named in a list gets that list's algorithm first. Otherwise the
 * globally configured algorithm is used. Each choice applies only while its own switch is on.
 */
package com.taobao.monitor.impl.data.calculator;

import android.text.TextUtils;
import android.view.View;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.data.ICalculator;
import com.taobao.monitor.impl.processor.launcher.PageList;

public class CalculatorFactory implements ICalculatorFactory {

    @Override
    public ICalculator createCalculator(String pageName, View targetView, View rootView) {
        // 优先根据页面指定的算法创建对应的算法实例
        ICalculator calculator = null;

        // A null or empty name skips the per-page lists. Because of the branch order, a page in
        // several lists gets the specific-view-area calculator first, then shadow, then canvas.
        if (!TextUtils.isEmpty(pageName)) {
            if (DynamicConstants.needSpecificViewAreaAlgorithm && PageList.inSpecificViewAreaPageList(pageName)) {
                calculator = new SpecificViewAreaCalculator(targetView, rootView);
            } else if (DynamicConstants.needShadowAlgorithm && PageList.inShadowPageList(pageName)) {
                calculator = new ShadowCalculator(targetView, rootView, PageList.isShadowIncluded(pageName));
            } else if (DynamicConstants.needCanvasAlgorithm && PageList.inCanvasPageList(pageName)) {
                calculator = new CanvasCalculator(targetView, rootView);
            }
        }

        // 没有，根据动态配置创建
        if (calculator == null) {
            // Reached when no list matched or the matching list's switch was off. If the switch
            // for the configured algorithm is also off, nothing is built.
            if (DynamicConstants.needSpecificViewAreaAlgorithm && DynamicConstants.pageVisibleAlgorithm == PageVisibleAlgorithm.SPECIFIC_VIEW_AREA) {
                calculator = new SpecificViewAreaCalculator(targetView, rootView);
            } else if (DynamicConstants.needShadowAlgorithm && DynamicConstants.pageVisibleAlgorithm == PageVisibleAlgorithm.SHADOW) {
                // 不在名单中，或在名单中且isShadowIncluded为true，则为true
                boolean includeShadow = !PageList.inShadowPageList(pageName) || PageList.isShadowIncluded(pageName);
                calculator = new ShadowCalculator(targetView, rootView, includeShadow);

            } else if (DynamicConstants.needCanvasAlgorithm && DynamicConstants.pageVisibleAlgorithm == PageVisibleAlgorithm.CANVAS) {
                calculator = new CanvasCalculator(targetView, rootView);
            }
        }
        // May be null when no algorithm applies, so callers must handle that case.
        return calculator;
    }
}
