/*
 * Base for filter nodes: it holds the filter name, links in both directions, an index set by
 * AVFilterGraphBuilder.addNode and an optional label. Subclasses override getOptions, and the
 * default null leaves the filter with an empty option list in the graph string.
 */
package com.taobao.taopai.media.ff.lavfi;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.ArrayList;

@JSONType(seeAlso = { AudioBufferSource.class, AudioBufferSink.class }, typeKey = "name")
public abstract class NodeCreateInfo
{
	public final String filterName;

	final ArrayList<NodeCreateInfo> outputs = new ArrayList<>();

	// Input order matters, because AudioMix matches weights by position in this list and
	// buildGraphString writes pad labels in this order.
	final ArrayList<NodeCreateInfo> inputs = new ArrayList<>();

	public int index;

	public String label;

	public NodeCreateInfo(String filterName)
	{
		this.filterName = filterName;
	}

	public final void addInput(NodeCreateInfo node)
	{
		this.inputs.add(node);
	}

	public final void addOutput(NodeCreateInfo node)
	{
		this.outputs.add(node);
	}

	@Nullable
	Object[] getOptions()
	{
		return null;
	}
}
