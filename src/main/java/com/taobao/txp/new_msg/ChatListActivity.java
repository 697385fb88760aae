package com.taobao.txp.new_msg;

import com.taobao.message.category.MsgCenterCategoryActivity;

/**
 * The session list of the app: the message center's conversation list, opened by
 * IMsgService.openSessionActivity.
 */
public class ChatListActivity extends MsgCenterCategoryActivity {
}
