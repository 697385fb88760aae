/*
 * File transfer message that exposes its file metadata as a single string.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IFileTransferMsg extends IMsg {
	public String getFileMeta();
}
