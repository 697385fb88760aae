/*
 * Holds one shared tag string constant for this package.
 */
package com.alibaba.ariver.commonability.core;

public class Constant {

    public static final String TAG = "CommonAbility";
}
