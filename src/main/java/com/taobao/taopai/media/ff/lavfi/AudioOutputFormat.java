/*
 * Describes an aformat node listing the allowed sample rates, sample formats and channel layouts.
 * Numeric format ids and layout masks are converted to names through AVSupport and take precedence
 * over the string arrays. Null fields are omitted.
 */
package com.taobao.taopai.media.ff.lavfi;

import com.taobao.taopai.media.ff.AVSupport;

import java.util.ArrayList;
import java.util.List;

public class AudioOutputFormat extends NodeCreateInfo
{
	public int[] sampleRates;

	public int[] sampleFormatIds;

	public String[] sampleFormats;

	public long[] channelLayoutMasks;

	public String[] channelLayouts;

	public AudioOutputFormat()
	{
		super("aformat");
	}

	@Override
	Object[] getOptions()
	{
		List<Object> o = new ArrayList<>();

		if (null != sampleRates)
		{
			o.add("sample_rates");
			o.add(sampleRates);
		}

		if (null != sampleFormatIds)
		{
			o.add("sample_fmts");
			// Ids without a name become "", so {1} gives {"s16"} but any other id gives an empty
			// entry.
			o.add(AVSupport.formatNames(sampleFormatIds));
		}
		else if (null != sampleFormats)
		{
			o.add("sample_fmts");
			o.add(sampleFormats);
		}

		if (null != channelLayoutMasks)
		{
			o.add("channel_layouts");
			o.add(AVSupport.layoutNames(channelLayoutMasks));
		}
		else if (null != channelLayouts)
		{
			o.add("channel_layouts");
			o.add(channelLayouts);
		}

		return o.toArray();
	}
}
