/*
 * Adds a ccode string, empty by default, to the data-source base.
 */
package com.taobao.message.model;

import android.support.annotation.Keep;

@Keep
public class BaseIMModel extends BaseDataSourceModel {
    public String ccode = "";
}
