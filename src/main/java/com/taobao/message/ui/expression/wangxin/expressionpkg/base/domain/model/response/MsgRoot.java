package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

/**
 * The root of the messages of the expression package store: the responses of its data sources and
 * the events MsgBus carries.
 */
public class MsgRoot {
}
