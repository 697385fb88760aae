/*
 * Message of type 5 that holds an image path, link, text and title plus an ordered list of
 * ImageMessage items. The four strings go into the Bundle as separate entries. The items are
 * packed into one JSON array string under compound_message_flow, each item an object with image,
 * text and link keys, and fromBundle reverses this.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WWCompoundMessage extends WWMessage {
	private static final int TYPE = 5;
	
	private static final String TAG = "WWCompoundMessage";
	private static final String COMPOUND_MESSAGE_IMAGE = "compound_message_image";
	private static final String COMPOUND_MESSAGE_LINK = "compound_message_link";
	private static final String COMPOUND_MESSAGE_TEXT = "compound_message_text";
	private static final String COMPOUND_MESSAGE_TITLE = "compound_message_title";
	private static final String COMPOUND_MESSAGE_FLOW = "compound_message_flow";
	private String mImagePath;
	private String mLink;
	private String mText;
	private String mTitle;
	private List<ImageMessage> mImageMessages;
	
	public WWCompoundMessage() {
		this.mType = TYPE;
	}

	@Override
	protected boolean checkArgs() {
		// Each of the four strings must have 1 to 10240 characters, so a 10241-character title
		// fails; the item list must be non-empty, but the items' own fields are not checked.
		if (mImagePath == null || mImagePath.length() == 0 || mImagePath.length() > 10240) {
			return false;
		}
		
		if (mLink == null || mLink.length() == 0 || mLink.length() > 10240) {
			return false;
		}

		if (mText == null || mText.length() == 0 || mText.length() > 10240) {
			return false;
		}
		
		if (mTitle == null || mTitle.length() == 0 || mTitle.length() > 10240) {
			return false;
		}
		
		if (mImageMessages == null || mImageMessages.size() == 0) {
			return false;
		}
		
		return true;
	}
	
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		mImagePath = bundle.getString(COMPOUND_MESSAGE_IMAGE);
		mLink = bundle.getString(COMPOUND_MESSAGE_LINK);
		mText = bundle.getString(COMPOUND_MESSAGE_TEXT);
		mTitle = bundle.getString(COMPOUND_MESSAGE_TITLE);
		// The list is replaced before parsing, so any earlier items are dropped; on a JSON error,
		// the items read before it stay in the list.
		mImageMessages = new ArrayList<ImageMessage>();
		String flowString = bundle.getString(COMPOUND_MESSAGE_FLOW);
		try {
			JSONArray jsonArray = new JSONArray(flowString);
			int length = jsonArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ImageMessage message = new ImageMessage();
				// A key missing from an item leaves the matching field null.
				if (jsonObject.has("image")) {
					message.setImagePath(jsonObject.getString("image"));
				}
				if (jsonObject.has("text")) {
					message.setText(jsonObject.getString("text"));
				}
				if (jsonObject.has("link")) {
					message.setLink(jsonObject.getString("link"));
				}
				mImageMessages.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setImageMessages(List<ImageMessage> imageMessages) {
		mImageMessages = imageMessages;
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
	
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString(COMPOUND_MESSAGE_IMAGE, mImagePath);
		bundle.putString(COMPOUND_MESSAGE_LINK, mLink);
		bundle.putString(COMPOUND_MESSAGE_TEXT, mText);
		bundle.putString(COMPOUND_MESSAGE_TITLE, mTitle);
		JSONArray jsonArray = new JSONArray();
		// Needs a non-null item list; checkArgs checks this before sendReq calls toBundle.
		int length = mImageMessages.size();
		for (int i = 0; i < length; ++i) {
			ImageMessage message = mImageMessages.get(i);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("image", message.getImagePath());
				jsonObject.put("text", message.getText());
				jsonObject.put("link", message.getLink());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each item is added even if a put failed, which keeps the order and count of items.
			jsonArray.put(jsonObject);
		}
		bundle.putString(COMPOUND_MESSAGE_FLOW, jsonArray.toString());
	}
	
	/**
	 * One entry in the compound flow; only its setters are public, and the enclosing class reads
	 * its fields when it builds the JSON.
	 */
	public static class ImageMessage {
		private String mImagePath;
		private String mLink;
		private String mText;
		
		protected String getImagePath() {
			return mImagePath;
		}
		
		protected String getLink() {
			return mLink;
		}
		
		protected String getText() {
			return mText;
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
	}

	@Override
	protected int getSupportVersion() {
		// 0x010e is 270 in decimal.
		return 0x010e;
	}
}
