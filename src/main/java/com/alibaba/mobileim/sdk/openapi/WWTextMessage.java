/*
 * Carries plain text as message type 1, limited to 1 to 10240 chars, and copies it to and from an
 * Android Bundle after the type key handled by WWMessage.
 */
package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

public class WWTextMessage extends WWMessage {

    private static final String TAG = WWTextMessage.class.getSimpleName();

    private static final String TEXT_MESSAGE_TEXT = "text_message_text";

    private static final int TYPE = 1;

    private String mContent;

    public WWTextMessage() {
        mType = TYPE;
    }

    public void setText(String text) {
        mContent = text;
    }

    @Override
    protected int getSupportVersion() {
        return 270;
    }

    @Override
    protected boolean checkArgs() {

        // A null content, as left by fromBundle when the key is missing, fails like an empty one;
        // a 10241-char text fails the next branch.
        if (mContent == null || mContent.length() == 0 ) {
            return false;
        }else if(mContent.length()> 10240 ){
            return false;
        }

        return true;
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // Must come first, since the base call rejects a null bundle and restores mType.
        super.fromBundle(bundle);
        mContent = bundle.getString(TEXT_MESSAGE_TEXT);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString(TEXT_MESSAGE_TEXT, mContent);
    }
}
