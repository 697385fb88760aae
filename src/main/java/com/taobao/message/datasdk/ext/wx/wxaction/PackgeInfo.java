/*
 * Empty class with no fields or methods.
 */
package com.taobao.message.datasdk.ext.wx.wxaction;

public class PackgeInfo {

}
