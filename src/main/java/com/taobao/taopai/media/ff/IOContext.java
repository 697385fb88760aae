/*
 * Opens native input or output over either a file path or a ParcelFileDescriptor, and hands its
 * handle to one owner through claim. close releases the native context first and then the
 * descriptor, when one was given. finalize calls close as a fallback.
 */
package com.taobao.taopai.media.ff;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;

public class IOContext implements Closeable
{
	private long handle;

	private final ParcelFileDescriptor fileDescriptor;

	private Object owner;

	public IOContext(String path, boolean write)
		throws IOException
	{
		this.handle = nInitializePath(path, write);
		if (0 == this.handle)
		{
			// A zero handle means opening failed. The path constructor reports this as
			// IOException, while the descriptor constructor throws OutOfMemoryError.
			throw new IOException("failed to open " + path);
		}
		fileDescriptor = null;
	}

	public IOContext(ParcelFileDescriptor fd, boolean write)
		throws OutOfMemoryError
	{
		this.handle = nInitializeFileDescriptor(fd.getFd(), write);
		if (0 == this.handle)
		{
			throw new OutOfMemoryError();
		}
		fileDescriptor = fd;
	}

	public long claim(Object owner)
	{
		if (this.owner != null)
		{
			// A second claim throws even for the same owner, because owner is never cleared, not
			// even by close.
			throw new IllegalStateException("already owned by " + this.owner);
		}
		this.owner = owner;
		return this.handle;
	}

	@Override
	public void close()
	{
		if (0 != handle)
		{
			nClose(handle);
			handle = 0;
		}
		if (null != fileDescriptor)
		{
			try
			{
				// Failures while closing the descriptor are swallowed, so close never throws.
				fileDescriptor.close();
			}
			catch (IOException e)
			{

			}
		}
	}

	@Override
	protected void finalize()
	{
		close();
	}

	static private native long nInitializePath(String path, boolean write);

	static private native long nInitializeFileDescriptor(int descriptor, boolean write);

	static private native void nClose(long context);
}
