/*
 * Carries a link with its text as message type 6, and copies both to and from an Android Bundle
 * beside the type key from WWMessage.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public class WWLinkMessage extends WWMessage {

	private static final String TAG = WWLinkMessage.class.getSimpleName();
	
	private static final int TYPE = 6;

	private static final String LINK_MESSAGE_LINK = "link_message_link";

	private static final String LINK_MESSAGE_TEXT = "link_message_text";

	private String mLink;
	
	private String mText;

	public WWLinkMessage() {
		mType = TYPE;
	}

	@Override
	protected int getSupportVersion() {
		return 270;
	}

	@Override
	protected boolean checkArgs() {
		if (mLink == null || mLink.length() == 0 || mLink.length() > 10240){
			return false;
		}
		
		if (mText == null || mText.length() == 0 || mText.length() > 10240){
			return false;
		}

		return true;
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		mLink = bundle.getString(LINK_MESSAGE_LINK);
		mText = bundle.getString(LINK_MESSAGE_TEXT);
	}

	public void setLink(String link) {
		mLink = link;
	}
	
	public void setText(String text) {
		mText = text;
	}

	@Override
	public void toBundle(Bundle bundle) {
		// The base call throws on a null bundle before any key of this class is written.
		super.toBundle(bundle);
		bundle.putString(LINK_MESSAGE_LINK, mLink);
		bundle.putString(LINK_MESSAGE_TEXT, mText);
	}

}
