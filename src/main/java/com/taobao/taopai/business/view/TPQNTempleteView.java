/*
 * A template preview view that inflates a layout holding a TPPlayer and two text labels. setData
 * gives the player a video path and turns on looping, muting and a hidden replay button before
 * starting it, then fills in the description and time labels. The player is paused when window
 * focus is lost and resumed when it returns. dismiss() pauses and releases it, then detaches the
 * view from its parent.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public class TPQNTempleteView extends RelativeLayout {
    public RelativeLayout mContainerLayout;
    private TPPlayer mTemplatePlayer;
    private TextView mTemplateDesc;
    private TextView mTemplateTime;

    public TPQNTempleteView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_qn_templete_view, this, true);
        mContainerLayout = ((RelativeLayout) findViewById(R.id.templete_container_layout));
        mTemplatePlayer = ((TPPlayer) findViewById(R.id.templete_record_player));
        mTemplateDesc = ((TextView) findViewById(R.id.templete_record_desc));
        mTemplateTime = ((TextView) findViewById(R.id.templete_record_time));
    }

    public void setData(String networkPath, String desc, String time) {
        mTemplatePlayer.setVideoPath(networkPath);
        mTemplatePlayer.setLoop(true);
        mTemplatePlayer.setMute(true);
        mTemplatePlayer.setShowPlayWhenComplete(false);
        mTemplatePlayer.start();

        mTemplateDesc.setText(desc);
        mTemplateTime.setText(time);
    }

    public void dismiss() {
        // The player is released and nulled once, so a repeated dismiss or a later focus change
        // skips it; removing the view requires a parent that is a ViewGroup.
        if (mTemplatePlayer != null) {
            mTemplatePlayer.pause();
            mTemplatePlayer.release();
            mTemplatePlayer = null;
        }
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (mTemplatePlayer != null) {
                mTemplatePlayer.resume();
            }
        } else {
            if (mTemplatePlayer != null) {
                mTemplatePlayer.pause();
            }
        }
    }
}
