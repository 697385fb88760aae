/*
 * Holds one public, non-final static int that defaults to 0.
 */
package com.taobao.message.datasdk.ripple.datasource.segment;

public class SegmentTypeConstant {
    /**
     * 消息buffer
     */
    public static int TYPE_MESSAGE;
}
