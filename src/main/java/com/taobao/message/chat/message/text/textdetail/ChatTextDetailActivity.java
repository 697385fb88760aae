/*
 * Shows one text message's detail full screen with no action bar, by placing a
 * ChatTextDetailFragment built from the launching intent's four string extras into its container.
 * Closing the screen plays a popup exit animation.
 */
package com.taobao.message.chat.message.text.textdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.taobao.message.chat.R;

/**
 * 文本消息详情页面
 *
 */
public class ChatTextDetailActivity extends AppCompatActivity {

    /**
     * Passes the four extras straight through. Any missing extra reaches the fragment's arguments
     * as null, because getStringExtra returns null for an absent key.
     */
    private Fragment createFragment(Intent intent) {
        return ChatTextDetailFragment.newInstance(
                intent.getStringExtra(ChatTextDetailFragment.ARG_IDENTIFIER),
                intent.getStringExtra(ChatTextDetailFragment.ARG_BIZ_TYPE),
                intent.getStringExtra(ChatTextDetailFragment.ARG_DETAIL_CONTENT),
                intent.getStringExtra(ChatTextDetailFragment.ARG_DETAIL_PAGE_NAME)
        );
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish(). The 0 gives the screen underneath no enter animation, and
        // this screen leaves with the popup exit animation.
        overridePendingTransition(0, R.anim.uik_dialog_popup_exit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_activity_chat_text_detail);

        // 全屏显示
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR-ing the flag keeps any window flags that are already set and only adds full screen.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The fragment gets all its values from the launching intent's extras, under the
        // fragment's own argument keys. On a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mp_chat_text_detail_container, createFragment(getIntent()))
                    .commitAllowingStateLoss();
        }
    }
}
