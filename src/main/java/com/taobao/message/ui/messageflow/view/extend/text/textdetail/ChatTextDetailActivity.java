/*
 * Shows a chat message's text full screen: the activity hides the status bar and action bar, then
 * hosts a ChatTextDetailFragment built from four string extras of the launching intent. Closing
 * plays a popup exit animation.
 */
package com.taobao.message.ui.messageflow.view.extend.text.textdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import message.taobao.com.message_ui.R;

public class ChatTextDetailActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alimp_activity_chat_text_detail);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it here again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mp_chat_text_detail_container, createFragment(getIntent())).commitAllowingStateLoss();
        }
    }



    private Fragment createFragment(Intent intent) {
        // Extras missing from the intent arrive as null; a null or empty content makes the
        // fragment finish this activity once its view exists.
        return ChatTextDetailFragment.newInstance(intent.getStringExtra(ChatTextDetailFragment.ARG_IDENTIFIER),intent.getStringExtra(ChatTextDetailFragment.ARG_BIZ_TYPE),
                intent.getStringExtra(ChatTextDetailFragment.ARG_DETAIL_CONTENT),intent.getStringExtra(ChatTextDetailFragment.ARG_DETAIL_PAGE_NAME) );
    }

    @Override
    public void finish() {
        super.finish();
        // 0 means no enter animation for the screen underneath; it is applied to the finish call
        // made just before.
        overridePendingTransition(0,R.anim.uik_dialog_popup_exit);
    }
}
