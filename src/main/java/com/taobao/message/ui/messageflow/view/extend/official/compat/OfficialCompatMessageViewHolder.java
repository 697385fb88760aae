/*
 * RecyclerView holder for a compatibility card row. At construction it looks up the time,
 * new-message dot, icon, title, content, mail number, main picture, main description and sub-point
 * views once. Both image views take their size from layout params when they are present. Any id
 * missing from the layout leaves its field null, and getContentView returns the root item view.
 */
package com.taobao.message.ui.messageflow.view.extend.official.compat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

public class OfficialCompatMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView mNewTimeTextView;
    public ImageView mNewMsgDot;
    public TUrlImageView mIconView;
    public TextView mTitleView;
    public TextView mContentView;
    public TextView mMailNum;
    public TUrlImageView mMainPicView;
    public TextView mMainDescView;
    public TextView mSubPointView;
    public View mView;

    public OfficialCompatMessageViewHolder(final View itemView) {
        super(itemView);
        mNewTimeTextView = (TextView) itemView.findViewById(R.id.official_msg_time);
        mNewMsgDot = (ImageView) itemView.findViewById(R.id.official_msg_new_dot);
        mIconView = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_icon);
        // findViewById returns null when the layout lacks the id, so this guard lets a layout
        // leave out the icon.
        if (mIconView != null) {
            mIconView.enableSizeInLayoutParams(true);
        }
        mTitleView = (TextView) itemView.findViewById(R.id.official_msg_item_title);
        mContentView = (TextView) itemView.findViewById(R.id.official_msg_item_content);
        mMailNum = (TextView) itemView.findViewById(R.id.official_msg_item_desc);
        mMainPicView = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_topic_icon);
        if (mMainPicView != null) {
            mMainPicView.enableSizeInLayoutParams(true);
        }
        mMainDescView = (TextView) itemView.findViewById(R.id.official_msg_item_topic_desc);
        mSubPointView = (TextView) itemView.findViewById(R.id.official_msg_item_subpoint);

        mView = itemView;
    }

    public View getContentView(){
        return mView;
    }

}
