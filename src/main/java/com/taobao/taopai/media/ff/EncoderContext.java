/*
 * Base for encoders that fills the inherited handle from nCreateEncoder when constructed.
 */
package com.taobao.taopai.media.ff;

abstract class EncoderContext extends CodecContext
{
	protected EncoderContext(
		int codecId,
		int flags,
		String format)
	{
		handle = nCreateEncoder(codecId, flags, format);
	}
}
