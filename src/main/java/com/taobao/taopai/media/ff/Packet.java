/*
 * Wraps a native packet. setContent loads bytes from a ByteBuffer, and the getters read size and
 * flags (int selectors 0 and 1) and dts and pts (long selectors 0 and 1). Handle 0 means closed,
 * after which every accessor throws IllegalStateException. VideoEncoderContext writes encoder
 * output into a packet through its handle.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public class Packet implements Closeable
{
	long handle;

	public Packet()
	{
		handle = nInitialize();
	}

	private void ensureOpen()
	{
		if (0 == handle)
		{
			throw new IllegalStateException();
		}
	}

	public void setContent(ByteBuffer buffer)
	{
		ensureOpen();

		nSetContent(handle, buffer);
	}

	@Override
	public void close()
	{
		if (0 != handle)
		{
			nClose(handle);

			handle = 0;
		}
	}

	@Override
	protected void finalize()
	{
		close();
	}

	public int getSize()
	{
		ensureOpen();

		return nGetI(handle, 0);
	}

	public int getFlags()
	{
		ensureOpen();

		return nGetI(handle, 1);
	}

	public long getPts()
	{
		ensureOpen();

		return nGetJ(handle, 1);
	}

	public long getDts()
	{
		ensureOpen();

		return nGetJ(handle, 0);
	}

	private static native void nClose(long handle);

	private static native long nInitialize();

	private static native void nSetContent(long handle, ByteBuffer buffer);

	private static native int nGetI(long handle, int code);

	private static native long nGetJ(long handle, int code);
}
