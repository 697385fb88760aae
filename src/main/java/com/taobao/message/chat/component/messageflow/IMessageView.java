/*
 * Lets a message view toggle automatic mark-as-read and expose its parent message flow component.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;

public interface IMessageView {

	void setMarkReadAuto(boolean auto);

	MessageFlowContract.Interface getParentComponent();

}
