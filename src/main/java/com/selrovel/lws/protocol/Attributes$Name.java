/*
 * Lists the attribute keys a protocol message can carry, one constant each.
 */
package com.selrovel.lws.protocol;

public enum Attributes$Name {
	RESULT, KEY, EXPIRE, SIGN, USER_AGENT, SESSION_ID, SNI, EXTRA, KEEPALIVE, REALIP, VIA, CHUNK, SEQ_CHECKSUM, HEARTBEAT;
}
