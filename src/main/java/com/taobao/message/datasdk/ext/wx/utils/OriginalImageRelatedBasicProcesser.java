/*
 * Empty subclass that takes all of its behavior from OriginalImageRelatedProtocolProcesser.
 */
package com.taobao.message.datasdk.ext.wx.utils;

public class OriginalImageRelatedBasicProcesser extends OriginalImageRelatedProtocolProcesser {

}
