/*
 * Owns a native codec context through a long handle, where 0 means absent or already disposed.
 * Getters check the handle and then read numeric properties from native code by selector. close
 * frees the native side once, and finalize calls close as a fallback. Subclasses assign handle, so
 * a bare CodecContext stays at 0 and every accessor throws IllegalStateException.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CodecContext implements Closeable
{
	protected long handle;

	public int open(Dictionary dict)
	{
		ensureOpen();

		return nOpen(handle, dict.handle);
	}

	@Override
	public void close()
	{
		if (0 != handle)
		{
			nDispose(handle);

			handle = 0;
		}
	}

	@Override
	protected void finalize()
	{
		close();
	}

	public int getCodecId()
	{
		ensureOpen();

		return nGetI(handle, 0);
	}

	public ByteBuffer getExtraData()
	{
		ensureOpen();

		// Selector 2 reports the extradata byte count, and 0 yields null instead of an empty
		// buffer.
		int size = nGetI(handle, 2);
		if (0 == size)
		{
			return null;
		}

		// The direct buffer is sized exactly to the reported count and then filled by buffer
		// selector 0.
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		buffer.order(ByteOrder.nativeOrder());

		nGetBuffer(handle, 0, buffer);

		return buffer;
	}

	public int getPixelFormat()
	{
		ensureOpen();

		return nGetI(handle, 1);
	}

	protected final void ensureOpen()
	{
		if (0 == handle)
		{
			throw new IllegalStateException();
		}
	}

	static private native void nDispose(long context);

	static private native int nOpen(long context, long dict);

	static protected native long nCreateEncoder(int codecId, int flags, String format);

	static protected native int nGetI(long codecCtx, int id);

	static protected native int nGetBuffer(long codecCtx, int id, ByteBuffer buffer);

	static protected native int nEncodeVideo(long codecCtx, long inputContext);

	static protected native int nEncodeImage(long codecCtx, Image image, long inputContext);
}
