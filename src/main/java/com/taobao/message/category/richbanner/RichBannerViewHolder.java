/*
 * Holds the views of one rich banner row, looked up once when the holder is built: the banner
 * picture and the tips box with its title, go button and close icon. One layout serves both row
 * kinds, so ComponentRichBannerItem toggles the picture and the tips box on each bind.
 */
package com.taobao.message.category.richbanner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

public class RichBannerViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView mImageView;
    public LinearLayout mTipsLayout;
    public TextView mTitleView;
    public Button mActionBtn;
    public TIconFontTextView mCloseBtn;

    public RichBannerViewHolder(View itemView) {
        super(itemView);
        mImageView = (TUrlImageView) itemView.findViewById(R.id.iv_banner);
        mTipsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tips_layout);
        mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
        mActionBtn = (Button) itemView.findViewById(R.id.btn_goto);
        mCloseBtn = (TIconFontTextView) itemView.findViewById(R.id.btn_close);
    }
}
