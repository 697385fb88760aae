/*
 * Defines a DinamicX frame-layout widget node for a message video player. The engine sets its
 * attributes through onSetIntAttribute and onSetStringAttribute, keyed by the long constants
 * below, and the node keeps them as plain fields. onCreateView supplies a MsgVideoLayout, and
 * onRenderView passes this node to that view, which can read the fields through the getters.
 * onClone copies every field, so a cloned node carries the same video settings.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

@Keep
public class DXMsgVideoPlayerWidgetNode extends DXFrameLayoutWidgetNode {

	/**
	 * Each long constant is the key that selects one field in the attribute setters and in
	 * getDefaultValueForIntAttr.
	 */
	public static final long DXMSGVIDEOPLAYER_MSGVIDEOPLAYER = -5027017036591462503L;
	public static final long DXMSGVIDEOPLAYER_BIZCODE = 4692571841309926215L;
	public static final long DXMSGVIDEOPLAYER_CONTENTMODE = 5151831669818569611L;
	/**
	 * 等比适应（有留白,不会超出父视图）
	 */
	public static final int DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFIT = 1;
	/**
	 * 不等比严格填充（可超出父视图，充满父视图除黑边）
	 */
	public static final int DXMSGVIDEOPLAYER_CONTENTMODE_SCALETOFILL = 3;
	/**
	 * 等比填充（可能超出父视图除黑边）
	 */
	public static final int DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFILL = 2;
	/**
	 * 0 is also returned as the default for the two boolean attributes, where it means false.
	 */
	public static final int DXMSGVIDEOPLAYER_CONTENTMODE_DEFAULT = 0;
	public static final long DXMSGVIDEOPLAYER_HIDENMINIPROGRESSBAR = 4368965687730268179L;
	public static final long DXMSGVIDEOPLAYER_MUTED = 18620067798948L;
	public static final long DXMSGVIDEOPLAYER_VIDEOID = 5435952498458968107L;
	public static final long DXMSGVIDEOPLAYER_VIDEOSOURCE = -2940280366635818861L;
	public static final long DXMSGVIDEOPLAYER_VIDEOURL = 7344459856846050834L;

	private String bizCode;
	/**
	 * Starts as aspect fill (2), matching what getDefaultValueForIntAttr returns for the
	 * content-mode key.
	 */
	private int contentMode = DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFILL;
	private boolean hidenMiniProgressBar = false;
	private boolean muted = false;// 静音
	private String videoID;
	private String videoSource;
	private String videoURL;

	@Override
	public DXWidgetNode build(Object o) {
		// Returns a fresh, empty node; its fields are then filled through the setters or onClone.
		return new DXMsgVideoPlayerWidgetNode();
	}

	public String getBizCode() {
		return bizCode;
	}

	public int getContentMode() {
		return contentMode;
	}

	@Override
	public int getDefaultValueForIntAttr(long attrName) {
		// The defaults are content mode 2 (aspect fill), and 0 for progress-bar hiding and for
		// mute, which onSetIntAttribute reads as false.
		if (DXMSGVIDEOPLAYER_CONTENTMODE == attrName) {
			return DXMSGVIDEOPLAYER_CONTENTMODE_SCALEASPECTFILL;
		} else if (DXMSGVIDEOPLAYER_HIDENMINIPROGRESSBAR == attrName) {
			return DXMSGVIDEOPLAYER_CONTENTMODE_DEFAULT;
		} else if (DXMSGVIDEOPLAYER_MUTED == attrName) {
			return DXMSGVIDEOPLAYER_CONTENTMODE_DEFAULT;
		} else {
			return super.getDefaultValueForIntAttr(attrName);
		}
	}


	public String getVideoID() {
		return videoID;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public boolean isHidenMiniProgressBar() {
		return hidenMiniProgressBar;
	}

	public boolean isMuted() {
		return muted;
	}

	@Override
	protected void onBindEvent(Context context, View view, long eventType) {
		super.onBindEvent(context, view, eventType);
	}

	@Override
	public void onClone(DXWidgetNode dxWidgetNode, boolean deep) {
		// A null node, or a node of any other type, is ignored entirely, including the superclass
		// copy.
		if (dxWidgetNode != null && dxWidgetNode instanceof DXMsgVideoPlayerWidgetNode) {
			super.onClone(dxWidgetNode, deep);

			DXMsgVideoPlayerWidgetNode node = (DXMsgVideoPlayerWidgetNode) dxWidgetNode;
			this.bizCode = node.bizCode;
			this.contentMode = node.contentMode;
			this.hidenMiniProgressBar = node.hidenMiniProgressBar;
			this.muted = node.muted;
			this.videoID = node.videoID;
			this.videoSource = node.videoSource;
			this.videoURL = node.videoURL;
		}
	}

	@Override
	protected View onCreateView(Context context) {
		return new MsgVideoLayout(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onRenderView(Context context, View view) {
        // Any view that is not a MsgVideoLayout is left unrendered.
        if (!(view instanceof MsgVideoLayout)) return;
        ((MsgVideoLayout) view).onRenderView(context, getDXRuntimeContext(), this);
	}

	@Override
	public void onSetIntAttribute(long attrName, int value) {
		if (DXMSGVIDEOPLAYER_CONTENTMODE == attrName) {
			this.contentMode = value;
		} else if (DXMSGVIDEOPLAYER_HIDENMINIPROGRESSBAR == attrName) {
			// Any non-zero value means true; for example, both 1 and -1 hide the bar.
			this.hidenMiniProgressBar = value == 0 ? false : true;
		} else if (DXMSGVIDEOPLAYER_MUTED == attrName) {
			this.muted = value == 0 ? false : true;
		} else {
			super.onSetIntAttribute(attrName, value);
		}
	}

	@Override
	protected void onSetStringAttribute(long attrName, String value) {
		// Unknown keys fall through to the superclass, so standard frame-layout attributes still
		// apply.
		if (DXMSGVIDEOPLAYER_BIZCODE == attrName) {
			this.bizCode = value;
		} else if (DXMSGVIDEOPLAYER_VIDEOID == attrName) {
			this.videoID = value;
		} else if (DXMSGVIDEOPLAYER_VIDEOSOURCE == attrName) {
			this.videoSource = value;
		} else if (DXMSGVIDEOPLAYER_VIDEOURL == attrName) {
			this.videoURL = value;
		} else {
			super.onSetStringAttribute(attrName, value);
		}
	}

	/**
	 * Creates nodes the same way as the node's own build, without needing an existing node
	 * instance.
	 */
	public static class Builder implements IDXBuilderWidgetNode {
		@Override
		public DXWidgetNode build(Object o) {
			return new DXMsgVideoPlayerWidgetNode();
		}
	}
}
