/*
 * Holds a record mode's key and its display label.
 */
package com.taobao.taopai.business.degrade.record;

public class RecordMode {
    public String modeKey;

    public String modeLabel;
}
