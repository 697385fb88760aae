package com.taobao.message.service.inter.message.model;

import java.io.Serializable;

/**
 * 消息体的基类，各消息类型的消息体继承它。
 */
public class BaseMsgBody implements Serializable {
}
