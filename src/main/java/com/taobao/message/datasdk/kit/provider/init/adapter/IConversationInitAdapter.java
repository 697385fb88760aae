package com.taobao.message.datasdk.kit.provider.init.adapter;

/**
 * 会话模块的初始化/重建适配器（按 identifier 与类型注册，其类作为 DataSDKInitializer 的模块键）
 */
public interface IConversationInitAdapter extends IModuleInitAdapter {
}
