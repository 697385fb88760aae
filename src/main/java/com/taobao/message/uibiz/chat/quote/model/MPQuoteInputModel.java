/*
 * An empty model class. The quote component creates one in componentWillMount to return from
 * getModelImpl.
 */
package com.taobao.message.uibiz.chat.quote.model;

public class MPQuoteInputModel {

}
