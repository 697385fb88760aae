/*
 * Holds a message of type 4 with title, text, link and an image given as bytes, as a path, or as a
 * JPEG-compressed Bitmap. checkArgs requires all three strings and some image. toBundle and
 * fromBundle move the five fields under their own keys, after the type key handled by WWMessage.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WWVerticalMessage extends WWMessage {

	
	private static final String TAG = WWVerticalMessage.class.getSimpleName();

	private static final String VERTICAL_MESSAGE_DATA = "vertical_message_data";
	
	private static final String VERTICAL_MESSAGE_IMAGE = "vertical_message_image";
	
	private static final String VERTICAL_MESSAGE_LINK = "vertical_message_link";
	
	private static final String VERTICAL_MESSAGE_TEXT = "vertical_message_text";
	
	private static final String VERTICAL_MESSAGE_TITLE = "vertical_message_title";
	
	private static final int TYPE= 4; 

	private byte[] mImageData;
	
	private String mImagePath;
	
	private String mLink;
	
	private String mText;
	
	private String mTitle;
	
	public WWVerticalMessage() {
		mType = TYPE;
	}

	@Override
	protected int getSupportVersion() {
		return 270;
	}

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
		
		if(mLink == null || mLink.length() == 0|| mLink.length() > 10240){
			return false;
		}
		
		if(mText == null || mText.length() == 0 || mText.length() > 10240){
			return false;
		}
		
		if(mTitle == null || mTitle.length() == 0 || mTitle.length() > 10240){
			return false;
		}
		
		return true;
	}
	
	@Override
	public void fromBundle(Bundle bundle) {
		// Reads mType from the bundle first, so a bundle holding another type still fills this
		// object; missing keys become null and then fail checkArgs.
		super.fromBundle(bundle);
		mImageData = bundle.getByteArray(VERTICAL_MESSAGE_DATA);
		mTitle = bundle.getString(VERTICAL_MESSAGE_TITLE);
		mLink = bundle.getString(VERTICAL_MESSAGE_LINK);
		mImagePath = bundle.getString(VERTICAL_MESSAGE_IMAGE);
		mText = bundle.getString(VERTICAL_MESSAGE_TEXT);
	}

	/**
    * 将bitmap以JPEG压缩为byte[]，作为图片数据
    */
	public void setImageBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// Compresses at JPEG quality 85; on any exception, including a null bitmap, the error
			// is printed and mImageData keeps its earlier value.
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
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		// The order of puts does not matter to a Bundle; only the key strings must match those
		// read in fromBundle.
		bundle.putString(VERTICAL_MESSAGE_IMAGE, mImagePath);
		bundle.putString(VERTICAL_MESSAGE_LINK, mLink);
		bundle.putString(VERTICAL_MESSAGE_TEXT, mText);
		bundle.putString(VERTICAL_MESSAGE_TITLE, mTitle);
		bundle.putByteArray(VERTICAL_MESSAGE_DATA, mImageData);
	}

}
