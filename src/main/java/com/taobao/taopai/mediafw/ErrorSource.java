package com.taobao.taopai.mediafw;

// nodeId = (errorSource&0xff00)>>8
// messageId = errorSource&0x00ff;
public interface ErrorSource {
	// libmedia client errors
	int GRAPH_CLIENT_MUTATE = 0x0001;
	// buffer pool errors
	int SAMPLE_EXCHANGE = 0x0501;
	// surface texture specific errors
	int SURFACE_TEXTURE_UPDATE_TEX_IMAGE = 0x0201;
	// video encoder specific errors
	int FF_VIDEO_ENCODER_SINK_PORT_EOS = 0x0601;
	// asynchronous media codec errors
	int MEDIA_CODEC_UNKNOWN = 0x0300;
	/**
	 * Codes are 16 bits: the high byte selects the node kind and the low byte the message, so
	 * 0x0301 gives node 3, message 1.
	 */
	int MEDIA_CODEC_INTERNAL = 0x0301;
	int MEDIA_CODEC_RELEASE_OUTPUT_BUFFER = 0x0302;
	int MEDIA_CODEC_RELEASE_INPUT_BUFFER = 0x0303;
	int MEDIA_CODEC_GET_OUTPUT_BUFFER = 0x0304;
	int MEDIA_CODEC_GET_INPUT_BUFFER = 0x0305;
	int MEDIA_CODEC_GET_OUTPUT_FORMAT = 0x0306;
	// muxer specific errors
	int MUXER_WRITE_SAMPLE_DATA = 0x0401;
	// legacy encoder errors
	int LEGACY_ENCODE_AUDIO = 0xFF01;
	/**
	 * The 0xFF high byte marks legacy encoder errors; its node id decodes to 255.
	 */
	int LEGACY_ENCODE_VIDEO = 0xFF02;
	// non-node related errors
	int PIPELINE_TRANSITION = 0x0000;

	// node errors
	int NODE_START = 0x0101;
	/**
	 * Node lifecycle codes share high byte 0x01; 0x0110 follows 0x0109 in hex, so it decodes to
	 * message 16, not 10.
	 */
	int NODE_STOP = 0x0102;
	int NODE_REALIZE = 0x0103;
	int NODE_UNREALIZE = 0x0104;
	int NODE_PROGRESS = 0x0105;
	int NODE_INPUT = 0x0106;
	int NODE_OUTPUT = 0x0107;
	int NODE_SOURCE_PORT_PROGRESS = 0x0108;
	int NODE_SINK_PORT_PROGRESS = 0x0109;
	int NODE_SINK_PORT_LINK_EOS = 0x0110;
	int NODE_SEEK = 0x0111;

}
