package com.taobao.message.activity;

import android.app.Activity;

/**
 * 我的淘友二维码页（好友扫码加我）。
 */
public class MyTaoFriendCodeActivity extends Activity {
}
