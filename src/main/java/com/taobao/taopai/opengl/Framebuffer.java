/*
 * Holds one GL framebuffer object name; only this package can create it.
 */
package com.taobao.taopai.opengl;

public class Framebuffer {
	public final int handle;

	Framebuffer(int handle) {
		this.handle = handle;
	}
}
