/*
 * Describes an amix node. getOptions always emits the number of inputs linked so far, adds
 * duration when set, and adds per-input weights when any weight is recorded.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioMix
	extends NodeCreateInfo
{
	/**
	 * This default is not applied automatically; a null duration simply omits the option.
	 */
	public static String DEFAULT_DURATION = "shortest";

	public final HashMap<NodeCreateInfo, Float> weights;

	public String duration;

	public AudioMix()
	{
		super("amix");
		weights = new HashMap<NodeCreateInfo, Float>();
	}

	@Override
	Object[] getOptions()
	{
		List<Object> o = new ArrayList<>();

		o.add("inputs");
		o.add(inputs.size());

		if (null != duration)
		{
			o.add("duration");
			o.add(duration);
		}

		if (!weights.isEmpty())
		{
			// Weights follow input order, and inputs missing from the map get 0, so inputs [a, b]
			// with only b weighted 0.5 give {0, 0.5}.
			float[] values = new float[inputs.size()];
			for (int i = 0; i < values.length; ++i)
			{
				NodeCreateInfo node = inputs.get(i);
				if (weights.containsKey(node))
				{
					values[i] = weights.get(node);
				}
				else
				{
					values[i] = 0;
				}
			}

			o.add("weights");
			o.add(values);
		}

		return o.toArray();
	}

}
