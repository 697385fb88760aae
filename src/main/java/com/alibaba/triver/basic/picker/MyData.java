/*
 * Mutable holder pairing a string value with an integer index.
 */
package com.alibaba.triver.basic.picker;

public class MyData {
    public String data;
    public int index;
}
