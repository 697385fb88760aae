/*
 * Two-way contract: serialize to JSON text, and parse it back with a status code.
 */
package com.taobao.message.datasdk.ext.wx.packer;

public interface JsonPacker {
    String packData();

    int unpackData(String data);
}
