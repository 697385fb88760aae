/*
 * Picks the direction a message query runs from an anchor message.
 */
package com.taobao.message.service.inter.message;

/**
 * 获取消息的类型
 */
public enum FetchType {
    FetchTypeNew, //以某条消息为起点向最新消息方向查找
    FetchTypeOld //以某条消息为起点向最旧的消息方向查找
}
