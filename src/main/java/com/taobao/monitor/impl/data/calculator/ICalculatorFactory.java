/*
 * Contract for building a page's visibility calculator; the page name may be null.
 */
package com.taobao.monitor.impl.data.calculator;

import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.monitor.impl.data.ICalculator;

public interface ICalculatorFactory {
    ICalculator createCalculator(@Nullable String pageName, View targetView, View rootView);
}
