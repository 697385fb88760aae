/*
 * Serializable notification payload that carries a single conversation code. It has a getter and a
 * setter, and toString prints the code in quotes.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class NtfConversationDelete implements Serializable {

	private String conversationCode;

	public String getConversationCode() {
		return conversationCode;
	}

	public void setConversationCode(String conversationCode) {
		this.conversationCode = conversationCode;
	}

	@Override
	public String toString() {
		return "NtfConversationDelete{" +
				"conversationCode='" + conversationCode + '\'' +
				'}';
	}
}
