/*
 * Receives render state notifications as an integer id plus an untyped state object.
 */
package com.taobao.taopai.mediafw;

public interface RenderStateOutputLink {
	void renderStateNotify(int id, Object state);
}
