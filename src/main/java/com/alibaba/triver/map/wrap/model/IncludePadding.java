/*
 * Serializable holder for four integer padding values, each zero until assigned.
 */
package com.alibaba.triver.map.wrap.model;

import java.io.Serializable;

public class IncludePadding implements Serializable {
    public int left;
    public int top;
    public int right;
    public int bottom;

}
