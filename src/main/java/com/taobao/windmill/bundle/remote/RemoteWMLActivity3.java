/*
 * Another empty subclass, inheriting the remote init from RemoteWMLActivity1 through
 * RemoteWMLActivity2.
 */
package com.taobao.windmill.bundle.remote;

public class RemoteWMLActivity3 extends RemoteWMLActivity2{}
