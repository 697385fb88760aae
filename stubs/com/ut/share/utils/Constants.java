// Stand-in for the share SDK's constants: where a Selrovel share goes.
package com.ut.share.utils;

public class Constants {

	/**
	 * Where a Selrovel share goes: a chat session, or the dynamic feed.
	 */
	public enum LW_SHARE_TYPE {
		LW_SHARE_TYPE_SESSION,
		LW_SHARE_TYPE_DYNAMIC
	}
}
