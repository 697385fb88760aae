/*
 * Describes a volume node that always emits its volume option, which stays 0 until setVolume is
 * called.
 */
package com.taobao.taopai.media.ff.lavfi;

import java.util.ArrayList;
import java.util.List;

public class AudioVolume
	extends NodeCreateInfo
{
	public AudioVolume()
	{
		super("volume");
	}

	private float volume;

	public void setVolume(float volume)
	{
		this.volume = volume;
	}

	@Override
	Object[] getOptions()
	{
		List<Object> o = new ArrayList<>();
		o.add("volume");
		o.add(volume);
		return o.toArray();
	}


}
