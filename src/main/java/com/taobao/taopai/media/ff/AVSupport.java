/*
 * Static helpers that turn numeric audio, channel and codec identifiers into the strings and codes
 * used by filter graphs and Android MediaFormat. formatNames and layoutNames map whole arrays one
 * element at a time for AudioOutputFormat options. createRawVideoFormat and createEncoderFormat
 * read a VideoEncoderContext to build MediaFormat objects.
 */
package com.taobao.taopai.media.ff;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class AVSupport
{
	/**
	 * retrieve exported sample format identifiers as string
	 */
	static public String[] formatNames(final int[] entries)
	{
		// The output array has the input's length, and an id with no name becomes "", so {1, 7}
		// gives {"s16", ""}.
		final String[] names=new String[entries.length];
		for (int i=0;i != entries.length;++i)
		{
			names[i] = getSampleFormatName(entries[i]);
		}

		return names;
	}

	static public String getSampleFormatName(int id)
	{
		switch (id)
		{
		case 1:
			return "s16";
		default:
			return "";
		}
	}

	/**
	 * convert exported sample format identifier to internally engaged format identifier
	 */
	static public int toSampleFormat(int id)
	{
		// Any id other than 2, 3 or 4 yields -1, which is also the value createAformat treats as
		// "no sample format". 0 is a real result (from 3), not a failure.
		int v = -1;
		switch (id)
		{
			case 2:
			v = 1;
				break;
			case 3:
			v = 0;
				break;
			case 4:
			v = 3;
				break;
		}
		return v;
	}

	/**
	 * retrieve exported channel layout identifiers as string
	 */
	static public String[] layoutNames(final long[] entries)
	{
		final String[] names=new String[entries.length];
		for(int i=0;i != entries.length;++i)
		{
			names[i] = getChannelLayoutName(entries[i]);
		}

		return names;
	}

	/**
	 * convert exported channel identifier to internally engaged channel layout mask
	 */
	static public long toChannelLayout(int id)
	{
		// Unknown ids give 0, the mask createAformat treats as "leave channel layout unset".
		long v;
		switch (id)
		{
			case 1:
			v = 4;
				break;
			case 2:
			v = 3;
				break;
			default:
			v = 0;
				break;
		}
		return v;
	}

	/**
	 * maps like toSampleFormat, but unknown identifiers fall back to 1
	 */
	static public int toChannelCode(int id)
	{
		int v;
		switch (id)
		{
			case 3:
			v = 0;
				break;
			case 4:
			v = 3;
				break;
			default:
			v = 1;
				break;
		}
		return v;
	}

	static public String getChannelLayoutName(long id)
	{
		// Only masks 3 and 4 have names, matching what toChannelLayout returns for ids 2 and 1.
		if (3 == id)
		{
			return "stereo";
		}
		if (4 == id)
		{
			return "mono";
		}
		return "";
	}

	static public String getMimeType(int codecId)
	{
		switch (codecId)
		{
		// h.264
		case 28:
			return "video/avc";
		case 174:
			return "video/hevc";
		case 86018:
			return "audio/mp4a-latm";
		default:
			return null;
		}
	}

	static public MediaFormat createRawVideoFormat(VideoEncoderContext context)
	{

		int pixelFormat;
		MediaFormat format = MediaFormat.createVideoFormat(android.media.MediaFormat.MIMETYPE_VIDEO_RAW, context.getWidth(), context.getHeight());

		switch (pixelFormat = context.getPixelFormat())
		{
		case 25:
			// Pixel format 25 maps to color format 35, and every other pixel format falls back to
			// 0.
			format.setInteger(android.media.MediaFormat.KEY_COLOR_FORMAT, 35);
			break;
		default:
			format.setInteger(android.media.MediaFormat.KEY_COLOR_FORMAT, 0);
			break;
		}

		// The source pixel format is kept under a custom key, so whoever reads this MediaFormat
		// can recover it.
		format.setInteger("ff-pixel-format", pixelFormat);

		return format;
	}

	static public MediaFormat createEncoderFormat(VideoEncoderContext context)
	{
		final int width=context.getWidth();
		final int height=context.getHeight();
		final int codecId = context.getCodecId();
		MediaFormat format = MediaFormat.createVideoFormat(getMimeType(codecId), width, height);

		ByteBuffer extraData = context.getExtraData();
		switch (codecId)
		{
			case 28:
				// csd-0 gets the whole extradata buffer, while csd-1 is a zero-length slice
				// starting at extraData's position. Other codec ids get no codec-specific data.
				format.setByteBuffer("csd-0", extraData);
				ByteBuffer spsPps = extraData.slice();
				spsPps.limit(0);
				format.setByteBuffer("csd-1", spsPps);
				break;
		}
		return format;
	}
}
