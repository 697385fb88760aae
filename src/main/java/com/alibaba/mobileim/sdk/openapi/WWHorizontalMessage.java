/*
 * Holds the text, link and image of a message with message type 3, validates them in checkArgs,
 * and copies them to and from an Android Bundle. The image may be given as raw bytes, as a path,
 * or as a Bitmap compressed to JPEG bytes. toBundle and fromBundle use the same four key
 * constants, on top of the type key written by WWMessage.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WWHorizontalMessage extends WWMessage {
	
	private static final String TAG = WWHorizontalMessage.class.getSimpleName();

	private static final String HORIZONTAL_MESSAGE_TEXT = "horizotal_message_text";
	
	private static final String HORIZONTAL_MESSAGE_IMAGE = "horizotal_message_image";
	
	private static final String HORIZONTAL_MESSAGE_LINK = "horizotal_message_link";
	
	private static final String HORIZONTAL_MESSAGE_DATA = "horizotal_message_data";
	
	private static final int TYPE= 3; 
	
	private String mText;
	
	private String mImagePath;
	
	private byte[] mImageData;
	
	private String mLink;
	
	public WWHorizontalMessage() {
		mType = TYPE;
	}

	@Override
	protected int getSupportVersion() {
		return 270;
	}

	/**
	 * Needs a non-empty image from data or path, and either one suffices: an empty path with 5
	 * bytes of data passes. The path may be at most 10240 chars and the data at most 10485760
	 * bytes (10 MiB). Link and text must each be 1 to 10240 chars.
	 */
	@Override
	protected boolean checkArgs() {
		if((mImageData == null || mImageData.length == 0) 
				&& (mImagePath == null || mImagePath.length() == 0)){
			return false;
		}
		
		if(mImagePath != null && mImagePath.length() > 10240){
			return false;
		}
		
		if(mImageData != null && mImageData.length > 10485760){
			return false;
		}
		
		if(mLink == null || mLink.length() == 0 || mLink.length() > 10240){
			return false;
		}
		
		if(mText == null || mText.length() == 0 || mText.length() > 10240){
			return false;
		}
		
		return true;
	}
	
	@Override
	public void fromBundle(Bundle bundle) {
		// The base call rejects a null bundle and restores mType from it; absent keys leave the
		// fields null, so checkArgs then fails.
		super.fromBundle(bundle);
		mImageData = bundle.getByteArray(HORIZONTAL_MESSAGE_DATA);
		mImagePath = bundle.getString(HORIZONTAL_MESSAGE_IMAGE);
		mLink = bundle.getString(HORIZONTAL_MESSAGE_LINK);
		mText = bundle.getString(HORIZONTAL_MESSAGE_TEXT);
	}

    /**
    * 将bitmap以JPEG压缩为byte[]，作为图片数据
    */ 
	public void setImageBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Compresses at JPEG quality 85; a null bitmap throws inside the try, is caught and
			// printed, and mImageData keeps its previous value.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			mImageData = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null)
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
	
	public void setLink(String link) {
		mLink = link;
	}
	
	public void setText(String text) {
		mText = text;
	}
	
	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString(HORIZONTAL_MESSAGE_LINK, mLink);
		bundle.putString(HORIZONTAL_MESSAGE_TEXT, mText);
		bundle.putString(HORIZONTAL_MESSAGE_IMAGE, mImagePath);
		bundle.putByteArray(HORIZONTAL_MESSAGE_DATA, mImageData);
	}
}
