/*
 * Describes an abuffersink node whose accepted formats come from arrays, and getOptions emits only
 * the non-null ones as key/value pairs. Numeric format ids and layout masks take precedence over
 * their string forms and are passed without name conversion. The fastjson annotations map fields
 * to snake_case names, and typeName abuffersink selects this class under NodeCreateInfo's "name"
 * type key.
 */
package com.taobao.taopai.media.ff.lavfi;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;
import java.util.List;

@JSONType(typeName = "abuffersink")
public class AudioBufferSink extends NodeCreateInfo
{
	@JSONField(name = "sample_rates")
	public int[] sampleRates;

	public int[] sampleFormatIds;

	@JSONField(name = "sample_fmts")
	public String[] sampleFormats;

	public long[] channelLayoutMasks;

	@JSONField(name = "channel_layouts")
	public String[] channelLayoutNames;

	@JSONField(name = "channel_counts")
	public int[] channelCounts;

	public AudioBufferSink()
	{
		super("abuffersink");
	}

	@Override
	Object[] getOptions()
	{
		List<Object> o = new ArrayList<>();
		if (null != sampleRates)
		{
			o.add("sample_rate");
			o.add(sampleRates);
		}
		if (null != sampleFormatIds)
		{
			o.add("sample_fmt");
			o.add(sampleFormatIds);
		}
		else if (null != sampleFormats)
		{
			o.add("sample_fmt");
			o.add(sampleFormats);
		}


		// channels is emitted before channel_layout, whichever of masks or names supplies the
		// layout.
		if (null != channelCounts)
		{
			o.add("channels");
			o.add(channelCounts);
		}

		if (null != channelLayoutMasks)
		{
			o.add("channel_layout");
			o.add(channelLayoutMasks);
		}
		else if (null != channelLayoutNames)
		{
			o.add("channel_layout");
			o.add(channelLayoutNames);
		}
		return o.toArray();
	}
}
