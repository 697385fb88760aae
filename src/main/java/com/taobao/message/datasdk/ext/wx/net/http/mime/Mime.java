/*
 * Holds shared header names, the platform default charset and file extension strings as interface
 * constants, which are implicitly public, static and final.
 */
package com.taobao.message.datasdk.ext.wx.net.http.mime;

import java.nio.charset.Charset;

/**
 * The constants of Mime
 * 
 * 
 */
public interface Mime {

	// -- Content type

	static final String CONTENT_TYPE = "Content-Type";
	static final String CONTENT_DISPOSITION = "Content-Disposition";

	// -- Character encoding

	/**
	 * The default charset
	 * 
	 * 
	 */
	public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();
	/**
	 * The mail header key of Content-Transfer-Encoding
	 * 
	 * 
	 */
	public static final String CONTENT_TRANSFER_ENC = "Content-Transfer-Encoding";

	/**
	 * Image extensions appear in both upper- and lower-case forms, while zip and amr appear only
	 * in lower case.
	 */
	static final String GIF_U = "GIF";
	static final String GIF = "gif";
	static final String JPG_U = "JPG";
	static final String JPG = "jpg";
	static final String JPEG_U = "JPEG";
	static final String JPEG = "jpeg";
	static final String PNG_U = "PNG";
	static final String PNG = "png";
	static final String ZIP = "zip";
	static final String AMR = "amr";
}
