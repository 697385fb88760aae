/*
 * Holds an image message of type 2 as raw bytes, a path and a MIME type. It checks that an image
 * is present and within size limits, and copies the three fields to and from an Android Bundle
 * after the type key written by WWMessage.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WWImageMessage extends WWMessage {

	private static final String TAG = WWImageMessage.class.getSimpleName();
	private static final String IMAGE_MESSAGE_PATH = "image_message_path";
	private static final String IMAGE_MESSAGE_DATA = "image_message_data";
	private static final String IMAGE_MESSAGE_MIME = "image_message_mime";
	private static final int TYPE = 2;

	private byte[] mImageData;

	private String mImagePath;

	private String mMimeType;

	public WWImageMessage() {
		mType = TYPE;
	}

	@Override
	protected int getSupportVersion() {
		return 270;
	}

	@Override
	protected boolean checkArgs() {

		if ((mImageData == null || mImageData.length == 0)
				&& (mImagePath == null || mImagePath.length() == 0)) {
			return false;
		}

		if (mImagePath != null && mImagePath.length() > 10240) {
			return false;
		}

		if (mImageData != null
				&& mImageData.length > 10485760) {
			return false;
		}

		return true;
	}

	@Override
	public void fromBundle(Bundle bundle) {
		// The base call throws on a null bundle and overwrites mType with the bundle's stored
		// type; missing keys leave fields null.
		super.fromBundle(bundle);
		mImageData = bundle.getByteArray(IMAGE_MESSAGE_DATA);
		mImagePath = bundle.getString(IMAGE_MESSAGE_PATH);
		mMimeType = bundle.getString(IMAGE_MESSAGE_MIME);
	}

	/**
    * 将bitmap以JPEG压缩为byte[]，作为图片数据
    */ 
	public void setImageBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Any exception, including one from a null bitmap, is printed and leaves mImageData
			// unchanged; the stream is closed in finally either way.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			mImageData = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null)
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public void setImageData(byte[] imageData) {
		mImageData = imageData;
	}

	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}

	public void setMimeType(String mimeType) {
		mMimeType = mimeType;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putByteArray(IMAGE_MESSAGE_DATA, mImageData);
		bundle.putString(IMAGE_MESSAGE_PATH, mImagePath);
		bundle.putString(IMAGE_MESSAGE_MIME, mMimeType);
	}
}
