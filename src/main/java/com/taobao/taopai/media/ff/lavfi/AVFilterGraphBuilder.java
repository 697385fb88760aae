/*
 * Collects filter nodes, links them and writes the graph as one text description. addNode numbers
 * nodes in insertion order, and link records each edge on both ends. buildGraphString names each
 * edge "P<src>_<dst>", so one node's output and the next node's input share a label. The create
 * helpers configure a node subclass and add it in one step.
 */
package com.taobao.taopai.media.ff.lavfi;

import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class AVFilterGraphBuilder
{

	private final ArrayList<NodeCreateInfo> nodes = new ArrayList<>();

	private boolean useLabels;

	public AVFilterGraphBuilder()
	{
	}

	public <T extends NodeCreateInfo> T addNode(T node)
	{
		// index equals the node's position in nodes and drives the pad labels; adding the same
		// node twice overwrites its index.
		node.index = nodes.size();
		nodes.add(node);
		return node;
	}

	/**
	 * Example: abuffer node 0 with sample_rate 44100, linked to an unconfigured abuffersink node
	 * 1, gives "abuffer=sample_rate=44100:[P0_1],[P0_1]abuffersink=".
	 */
	public String buildGraphString()
	{
		StringBuilder s=null;
		for (NodeCreateInfo node : nodes)
		{
			if (null == s)
			{
				s = new StringBuilder();
			}
			else
			{
				s.append(",");
			}

			// inputs
			for (NodeCreateInfo input : node.inputs)
			{
				s.append("[P" + input.index + "_" + node.index + "]");
			}

			// node type
			s.append(node.filterName);

			// label ?
			if (useLabels)
			{
				s.append("@");
				if (null != node.label)
				{
					s.append(node.label);
				}
				else
				{
					s.append(node.index);
				}
			}

			// options
			s.append("=");
			Object[] kvPairs = node.getOptions();
			if (null != kvPairs)
			{
				// Options are flat key/value pairs, so kvPairs has even length and each pair ends
				// with ":". An array value is written element by element with a trailing space
				// each, so {44100, 48000} becomes "44100 48000 ".
				for (int i = 0; i < kvPairs.length; i += 2)
				{
					String key = (String) kvPairs[i];
					Object value = kvPairs[i + 1];
					s.append(key);
					s.append("=");
					if (value.getClass().isArray())
					{
						int count = Array.getLength(value);
						for (int j = 0; j < count; ++j)
						{
							s.append(Array.get(value, j));
							s.append(" ");
						}
					}
					else
					{
						s.append(value);
					}
					s.append(":");
				}
			}

			// outputs
			for (NodeCreateInfo output : node.outputs)
			{
				s.append("[P" + node.index + "_" + output.index + "]");
			}
		}

		return s.toString();
	}

	public void link(NodeCreateInfo src, NodeCreateInfo dst)
	{
		// Both ends record the edge: buildGraphString reads src's outputs and dst's inputs, so
		// each label is written on both sides.
		src.addOutput(dst);
		dst.addInput(src);
	}

	public AudioBufferSource createAbufferSource(int sampleRate, int sampleFormatId, long channelLayoutMask, int channels)
	{
		AudioBufferSource node = new AudioBufferSource();
		node.sampleRate = sampleRate;
		node.sampleFormatId = sampleFormatId;
		node.channelLayoutMask = channelLayoutMask;
		node.channels = channels;
		addNode(node);
		return node;
	}

	public AudioBufferSink createAbufferSink()
	{
		AudioBufferSink node = new AudioBufferSink();
		addNode(node);
		return node;
	}

	public AudioOutputFormat createAformat(int sampleRate, int sampleFormatId, long channelLayoutMask)
	{
		AudioOutputFormat node = new AudioOutputFormat();
		// A rate of 0, a format id of -1 and a mask of 0 mean "leave unset", so aformat emits no
		// option for that field.
		if (0 != sampleRate)
		{
			node.sampleRates = new int[] { sampleRate };
		}
		if (-1 != sampleFormatId)
		{
			node.sampleFormatIds = new int[] { sampleFormatId };
		}
		if (0 != channelLayoutMask)
		{
			node.channelLayoutMasks = new long[] { channelLayoutMask };
		}
		addNode(node);
		return node;
	}

	public AudioVolume createVolume(float volume)
	{
		AudioVolume node = new AudioVolume();
		node.setVolume(volume);
		addNode(node);
		return node;
	}

	public AudioMix createAmix(@Nullable String duration)
	{
		AudioMix node = new AudioMix();
		node.duration = duration;
		addNode(node);
		return node;
	}
}
