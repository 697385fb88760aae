/*
 * Caches one framebuffer object per key made from width, height and target, so textures of the
 * same size reuse an FBO whose colour attachment is swapped each time. Every call issues GL
 * commands and needs a GL context current on the calling thread. close deletes all cached FBOs and
 * empties the cache.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;
import android.support.v4.util.LongSparseArray;

import java.io.Closeable;

public class FramebufferCache implements Closeable {
	private final LongSparseArray<Framebuffer> framebuffers = new LongSparseArray<Framebuffer>();

	private Framebuffer getOrCreate(int width, int height, int target) {
		final long key = key(width, height, target);
		final Framebuffer entry = framebuffers.get(key);
		if (null != entry) {
			return entry;
		}
		final int[] buffers = new int[1];
		GLES20.glGenFramebuffers(1, buffers, 0);
		final Framebuffer framebuffer = new Framebuffer(buffers[0]);
		framebuffers.put(key, framebuffer);
		return framebuffer;
	}

	/**
	 * Leaves the framebuffer bound to GL_FRAMEBUFFER with textureId as colour attachment 0, and
	 * returns its handle.
	 */
	public int attachTexture(int width, int height, int textureId) {
		final Framebuffer framebuffer = getOrCreate(width, height, GLES20.GL_TEXTURE_2D);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.handle);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
		return framebuffer.handle;
	}

	@Override
	public void close() {
		final int count = framebuffers.size();
		final int[] buffers = new int[count];
		for (int i = 0; i < count; ++i) {
			final Framebuffer entry = framebuffers.valueAt(i);
			buffers[i] = entry.handle;
		}
		GLES20.glDeleteFramebuffers(count, buffers, 0);
		framebuffers.clear();
	}

	/**
	 * Clears the colour attachment of each cached FBO and leaves the last one bound; the FBOs
	 * themselves stay cached.
	 */
	public void detachAll() {
		final int count = framebuffers.size();
		for (int i = 0; i < count; ++i) {
			final Framebuffer entry = framebuffers.valueAt(i);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, entry.handle);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
		}
	}

	/**
	 * Packs width into bits 0-15, height into bits 16-31 and target from bit 32 up. Width and
	 * height must fit in 16 bits for keys to stay distinct. For example, 1280x720 gives 1280 +
	 * 720*65536 = 47187200 in the low 32 bits.
	 */
	static long key(int width, int height, int target) {
		long key;
		key = (long) width << 0;
		key += (long) height << 16;
		key += (long) target << 32;
		return key;
	}
}
