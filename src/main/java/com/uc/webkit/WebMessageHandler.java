/*
 * Handler subclass whose default methods report no pending messages and ignore clear and dispatch
 * requests.
 */
package com.uc.webkit;

import android.os.Handler;

public class WebMessageHandler extends Handler {
    
    public boolean hasPendingMessages() {
        return false;
    }
    
    public void clearPending() {
        // Do nothing.
    }

	public void dispatch(String html, String defaultcharset) {
		
	}

}
