/*
 * Two-way byte conversion: packData produces bytes, and unpackData reads bytes back and returns an
 * int.
 */
package com.taobao.message.datasdk.ext.wx.itf;

public interface ItfPacker {
    int unpackData(byte[] data);
    byte[] packData();
}
