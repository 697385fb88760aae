/*
 * Declares two string key constants for group attributes.
 */
package com.taobao.message.service.inter.group.model;

public class GroupKey {

    public static final String IS_BLACK = "is_black";

    public static final String AMP_TAG = "amp_tag";

}
