/*
 * Defines three distinct location-state codes; source-retained @IntDef lets lint restrict
 * @State-annotated values to exactly these three.
 */
package com.alibaba.triver.basic.city.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定位状态
 */
public class TRCTLocateState {
    /**
     * 定位成功
     */
    public static final int SUCCESS = 132;

    /**
     * 定位中
     */
    public static final int LOCATING = 123;

    /**
     * 定位失败
     */
    public static final int FAILURE = 321;

    @IntDef({SUCCESS, LOCATING, FAILURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
