/*
 * Holds a session's id, key bytes, version and expiry window in minutes, and tracks an absolute
 * deadline that touchExpire sets.
 */
package com.selrovel.lws.protocol;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class LwsSession implements Serializable {
	private byte[] id;
	private int expire = 120;
	private byte[] aesKey;
	private int version;
	/**
	 * 0 means no deadline has been set yet, so isExpire reports false until touchExpire runs.
	 */
	private long expireTime = 0;

	public LwsSession(byte[] id, byte[] aesKey, int expire, int version) {
		this.id = id;
		this.aesKey = aesKey;
		this.expire = expire;
		this.version = version;
	}

	public byte[] getAesKey() {
		return this.aesKey;
	}

	public int getExpire() {
		return this.expire;
	}

	public byte[] getId() {
		return this.id;
	}

	public int getVersion() {
		return this.version;
	}

	// 判断当前session是否已经过期
	public boolean isExpire() {
		long now = System.currentTimeMillis();
		if ((this.expireTime > 0) && (now > this.expireTime)) {
			return true;
		}
		return false;
	}

	// 更新过期时间
	public void touchExpire() {
		// For example, with expire 120 the deadline becomes the current time plus 7,200,000 ms,
		// and each call pushes it forward again.
		this.expireTime = (System.currentTimeMillis() + TimeUnit.MINUTES
				.toMillis(this.expire));
	}
}
