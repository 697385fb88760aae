package com.taobao.tao.handler;

/**
 * 分享动作的分发者, 交给各个 worker 和拦截器
 */
public class ShareActionDispatcher {
}
