/*
 * Wraps a native audio resampler. After construction, configure sets the output and then the input
 * channel layout mask, sample format and sample rate. getOutSampleCount reports the output count
 * for a given input count, and convert moves samples from inBuffer to outBuffer. Results are
 * native values returned unchanged, and every call throws IllegalStateException once close has
 * zeroed the handle.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;
import java.nio.ByteBuffer;

public final class ResampleContext implements Closeable
{
	private long handle;

	protected final void ensureOpen()
	{
		if (0 == handle)
		{
			throw new IllegalStateException();
		}
	}

	public ResampleContext()
	{
		handle = nInitialize();
	}

	public int configure(long outChannelLayout, int outSampleFormat, int outSampleRate, long inChannelLayout, int inSampleFormat, int inSampleRate)
	{
		ensureOpen();

		return nConfigure(
			handle,
			outChannelLayout, outSampleFormat, outSampleRate,
			inChannelLayout, inSampleFormat, inSampleRate);
	}

	public int getOutSampleCount(int inputSampleCount)
	{
		ensureOpen();

		return nGetOutSampleCount(handle, inputSampleCount);
	}

	public int convert(ByteBuffer inBuffer, int inCount, ByteBuffer outBuffer, int outCount)
	{
		ensureOpen();

		return nConvert(handle, inBuffer, inCount, outBuffer, outCount);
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

	/**
	 * An instance that is never closed explicitly still frees its native side when collected.
	 * Because close zeroes the handle, this does nothing after an explicit close.
	 */
	@Override
	protected void finalize()
	{
		close();
	}

	static private native long nInitialize();

	static private native void nDispose(long context);

	static private native int nConfigure(long ctx, long outChannelLayout, int outSampleFormat, int outSampleRate, long inChannelLayout, int inSampleFormat, int inSampleRate);

	static private native int nGetOutSampleCount(long ctx, int inputCount);

	static private native int nConvert(long ctx, ByteBuffer inBuffer, int inCount, ByteBuffer outBuffer, int outCount);
}
