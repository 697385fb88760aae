/*
 * Shows the add-friend layout on creation and does nothing more; ResponseData is a plain holder,
 * with no logic, for a found user's id and nick.
 */
package com.taobao.message.activity;

import android.app.Activity;
import android.os.Bundle;

import message.taobao.com.biz_tb_logic.R;

/**
 * 加淘友入口页：按手机号/会员名查找好友，以及二维码、淘口令、通讯录、扫一扫几个入口（weex 里的同一页面是
 * WeexAddFriendComponent）。
 */
public class AddFriendEntryActivity extends Activity {

    /**
     * 查找好友的结果：找到的用户的 id 和昵称。
     */
    public static class ResponseData {
        public String userId;
        public String nick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriend_entry);
    }
}
