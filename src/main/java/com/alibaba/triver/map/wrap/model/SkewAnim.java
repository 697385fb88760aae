/*
 * Serializable skew setting whose skew starts at -1 and whose duration starts at 5000.
 */
package com.alibaba.triver.map.wrap.model;

import java.io.Serializable;

public class SkewAnim implements Serializable {
    public float skew = -1;
    public int duration = 5000;
}
