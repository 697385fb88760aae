/*
 * Describes an abuffer source node holding one value per field. getOptions skips each field at its
 * unset value: 0 for sampleRate, channels and channelLayoutMask, -1 for sampleFormatId and null
 * for strings. The numeric format id and layout mask take precedence over the sampleFormat and
 * channelLayout strings.
 */
package com.taobao.taopai.media.ff.lavfi;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;
import java.util.List;

@JSONType(typeName = "abuffer")
public class AudioBufferSource extends NodeCreateInfo
{
	@JSONField(name = "sample_rate")
	public int sampleRate;

	/**
	 * -1 marks "no numeric format", which lets sampleFormat apply, and a new instance starts in
	 * that state.
	 */
	public int sampleFormatId = -1;

	@JSONField(name = "sample_fmt")
	public String sampleFormat;

	@JSONField(name = "channel_layout")
	public String channelLayout;

	public long channelLayoutMask;

	@JSONField(name = "channels")
	public int channels;

	public AudioBufferSource()
	{
		super("abuffer");
	}

	@Override
	Object[] getOptions()
	{
		List<Object> o = new ArrayList<>();
		if (0 != sampleRate)
		{
			o.add("sample_rate");
			o.add(sampleRate);
		}
		if (-1 != sampleFormatId)
		{
			o.add("sample_fmt");
			o.add(sampleFormatId);
		}
		else if (null != sampleFormat)
		{
			o.add("sample_fmt");
			o.add(sampleFormat);
		}
		if (0 != channels)
		{
			o.add("channels");
			o.add(channels);
		}
		if (0 != channelLayoutMask)
		{
			o.add("channel_layout");
			o.add(channelLayoutMask);
		}
		else if (null != channelLayout)
		{
			o.add("channel_layout");
			o.add(channelLayout);
		}

		return o.toArray();
	}
}
