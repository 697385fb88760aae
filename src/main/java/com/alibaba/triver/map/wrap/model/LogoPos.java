/*
 * Serializable center position whose two coordinates start at Integer.MIN_VALUE rather than zero.
 */
package com.alibaba.triver.map.wrap.model;

import java.io.Serializable;

public class LogoPos implements Serializable {
    public int centerX = Integer.MIN_VALUE;
    public int centerY = Integer.MIN_VALUE;
}
