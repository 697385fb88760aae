/*
 * Adds nothing; a distinct activity class that inherits RemoteWMLActivity1's constructor-time
 * remote init.
 */
package com.taobao.windmill.bundle.remote;

public class RemoteWMLActivity2 extends RemoteWMLActivity1{

}
