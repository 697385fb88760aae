/*
 * Logging contract with one method per level, each taking a tag, subtag and message, plus a
 * generic log that takes the level as an int, and flush.
 */
package com.taobao.message.datasdk.ext.wx.log;

public interface ILog {
	public void i(String tag, String subTag, String message);

	public void e(String tag, String subTag, String message);

	public void d(String tag, String subTag, String message);

	public void w(String tag, String subTag, String message);

	public void log(int level, String tag, String subTag, String message);

	public void flush();
}
