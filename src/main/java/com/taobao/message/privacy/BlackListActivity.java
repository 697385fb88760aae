/*
 * Shows a BlockListFragment full-screen under the action-bar title 黑名单列表, using the
 * msgcenter_msg_private_black layout as its container.
 */
package com.taobao.message.privacy;

import android.net.Uri;
import android.os.Bundle;

import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.privacy.fragment.BlockListFragment;

import message.taobao.com.biz_tb_logic.R;

public class BlackListActivity extends MessageBaseActivity implements BlockListFragment.OnFragmentInteractionListener {

    private BlockListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msgcenter_msg_private_black);

        fragment = new BlockListFragment();
        getSupportActionBar().setTitle("黑名单列表");
        // replace clears whatever fragment already occupies fragment_container.
        // commitAllowingStateLoss still commits after state has been saved, but the change may
        // then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
