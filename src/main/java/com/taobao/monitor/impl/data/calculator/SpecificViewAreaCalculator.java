/*
 * Scores a page by collecting rectangles under the target view with ViewInfoCollector and
 * measuring their union over the target view's on-screen area with LineTreeCalculatorWithPadding,
 * each rectangle grown by its own margins. The ViewInfos are recycled and the collector reset
 * before the result is chosen. A focusable flag reported by the collector turns the score into 1.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.impl.data.ICalculator;
import com.taobao.monitor.impl.logger.DataLoggerUtils;

import java.util.List;

public class SpecificViewAreaCalculator implements ICalculator{
    private final View rootView;
    private final View targetView;

    public SpecificViewAreaCalculator(View targetView, View rootView) {
        this.targetView = targetView;
        this.rootView = rootView;
    }

    @Override
    public float calculate() {
        float percent;
        // 获取可视节点
        // 获得画布矩形信息
        ViewInfoCollector viewInfoCollector = new ViewInfoCollector(targetView, rootView);
        List<ViewInfo> list = viewInfoCollector.collect();

        percent = new LineTreeCalculatorWithPadding().calculateCoverage(targetView, list, rootView);
        DataLoggerUtils.log("DrawCalculator2", "SpecificViewAreaCalculator calculate percent = " + percent);
        for (ViewInfo info : list) {
            info.recycle();
        }
        viewInfoCollector.reset();

        // isFocusable is read after reset, so reset must keep that flag.
        if (viewInfoCollector.isFocusable()) {
            return 1.0f;
        } else {
            return percent;
        }
    }
}
