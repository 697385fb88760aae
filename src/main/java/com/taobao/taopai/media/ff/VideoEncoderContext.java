/*
 * Video encoder over the native codec context: width and height come from selectors 3 and 4.
 * encodeVideo and encodeImage write encoded output into a caller-supplied Packet. AVSupport reads
 * these getters to build MediaFormats.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

public class VideoEncoderContext extends EncoderContext
{
	public VideoEncoderContext(String format)
	{
		// Codec id 0 and flags -1 are fixed, and only format varies per instance.
		super(0, -1, format);
	}

	public int getWidth()
	{
		ensureOpen();

		return CodecContext.nGetI(handle, 3);
	}

	public int getHeight()
	{
		ensureOpen();

		return CodecContext.nGetI(handle, 4);
	}

	public int encodeVideo(Packet outputPacket)
	{
		ensureOpen();

		// Checked before the native call, because that call receives only the packet's raw handle.
		if (null == outputPacket)
		{
			throw new NullPointerException();
		}

		return CodecContext.nEncodeVideo(handle, outputPacket.handle);
	}

	public int encodeImage(Image image, Packet outputPacket)
	{
		ensureOpen();

		if (null == image)
		{
			throw new NullPointerException();
		}
		if (null == outputPacket)
		{
			throw new NullPointerException();
		}

		return CodecContext.nEncodeImage(handle, image, outputPacket.handle);
	}
}
