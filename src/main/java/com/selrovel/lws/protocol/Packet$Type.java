/*
 * Integer codes for the packet kinds, numbered 0 to 3.
 */
package com.selrovel.lws.protocol;

public abstract interface Packet$Type {
	public static final int RESP = 0;
	public static final int REQ = 1;
	public static final int CONTROL = 2;
	public static final int DATA = 3;
}
