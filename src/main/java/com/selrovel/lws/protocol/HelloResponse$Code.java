/*
 * Integer status codes a hello response can report, kept as interface constants.
 */
package com.selrovel.lws.protocol;

public abstract interface HelloResponse$Code {
	public static final int OK = 200;
	public static final int EXPIRE = 410;
	public static final int Unauthorized = 411;
}
