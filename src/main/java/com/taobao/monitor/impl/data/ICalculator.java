/*
 * Computes the visible share of a page, a float from 0 to 1.
 */
package com.taobao.monitor.impl.data;

/**
 * 页面可视比例的计算，结果在0到1之间
 */
public interface ICalculator {
    float calculate();
}
