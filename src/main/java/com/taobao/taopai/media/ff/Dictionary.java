/*
 * Wraps a native key/value option set, which CodecContext.open receives through the
 * package-visible handle. Each setter checks that the handle is nonzero, forwards to native code
 * and returns its status code unchanged. close frees the native side and zeroes handle, so later
 * close calls do nothing and other calls throw IllegalStateException.
 */
package com.taobao.taopai.media.ff;

import java.io.Closeable;

public final class Dictionary implements Closeable
{
	long handle;

	public Dictionary()
	{
		handle = Dictionary.nInitialize();
	}

	private void ensureOpen()
	{
		if (0 == handle)
		{
			throw new IllegalStateException();
		}
	}

	public int setSize(String key, int w, int h)
	{
		ensureOpen();

		return nSetSize(handle, key, w, h);
	}

	public int set(String key, String value)
	{
		ensureOpen();

		return nSet(handle, key, value);
	}

	public int setLong(String key, long value)
	{
		ensureOpen();

		return nSetI(handle, key, value);
	}

	public int setRational(String key, int num, int den)
	{
		ensureOpen();

		return nSetRational(handle, key, num, den);
	}

	public int parseString(String str, String kvDelimeter, String pairDelimeter)
	{
		ensureOpen();

		// Nulls are rejected here, so native code never receives a null string; any of the three
		// throws NullPointerException.
		if (null == str)
		{
			throw new NullPointerException();
		}
		if (null == kvDelimeter)
		{
			throw new NullPointerException();
		}
		if (null == pairDelimeter)
		{
			throw new NullPointerException();
		}

		return nParseString(handle, str, kvDelimeter, pairDelimeter);
	}

	public int parse(String options)
	{
		// Uses "=" between key and value and ":" between pairs, so "a=1:b=2" sets two keys.
		return parseString(options, "=", ":");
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

	static private native long nInitialize();

	static private native void nDispose(long dict);

	static private native int nSetSize(long dict, String key, int w, int h);

	static private native int nSet(long dict, String key, String s);

	static private native int nSetI(long dict, String key, long v);

	static private native int nSetRational(long dict, String key, int num, int den);

	static private native int nParseString(long dict, String s, String kvDL, String pairDL);
}
