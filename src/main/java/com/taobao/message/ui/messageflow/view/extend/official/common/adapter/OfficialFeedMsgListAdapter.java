/*
 * Binds feed rows, each showing an image loaded from a URL, a text line optionally prefixed by a
 * tag on a rounded background, and a divider hidden on the last item. Tapping a row navigates to
 * the item's URL. view2Holder looks up a row's child views once, and bindViewHolder fills them for
 * each position. changeData and clearData replace or empty the inherited mDataList and refresh the
 * list. The inner span draws the tag by rendering a background drawable into a bitmap and painting
 * the tag text over it.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.ui.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.ui.messageflow.view.extend.official.common.holder.OfficialFeedMsgViewHolder;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.message_ui.R;

/**
 * OfficialFeedMsgList 适配器
 */
public class OfficialFeedMsgListAdapter extends OfficialBaseListAdapter<OfficialFeedMsgViewHolder, OfficialFeedDataObject> {

    private static String TAG = OfficialFeedMsgListAdapter.class.getSimpleName();

    public OfficialFeedMsgListAdapter(Context context, int resourceId, List<OfficialFeedDataObject> dataList) {
        super(context, resourceId, dataList);
    }

    @Override
    protected OfficialFeedMsgViewHolder view2Holder(View convertView, int position) {
        OfficialFeedMsgViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = new OfficialFeedMsgViewHolder();
            // Each view is looked up once per inflated row, and the holder then serves every later
            // bind of that row.
            viewHolder.ivAvatarView = (TUrlImageView) convertView.findViewById(R.id.msgcenter_official_feed_icon);
            if (viewHolder.ivAvatarView != null) {
                viewHolder.ivAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
            }
            viewHolder.ivAvatarView.enableSizeInLayoutParams(true);
            viewHolder.tvTitleView = (TextView) convertView.findViewById(R.id.msgcenter_official_feed_content);
            viewHolder.divier = convertView.findViewById(R.id.msgcenter_official_feed_item_divider);
            viewHolder.viewParent = convertView;
        }
        return viewHolder;
    }

    @Override
    protected void bindViewHolder(OfficialFeedMsgViewHolder viewHolder, final OfficialFeedDataObject dataObject, final int position) {
        if (dataObject instanceof OfficialFeedDataObject) {
            // The comparison is by identity, so the divider is hidden for the object stored last
            // in the list; the list cannot be empty here because a position from it is being
            // bound.
            if (mDataList.get(mDataList.size() - 1) == dataObject) {
                viewHolder.divier.setVisibility(View.GONE);
            } else {
                viewHolder.divier.setVisibility(View.VISIBLE);
            }
            // Placeholder and error images are set on every bind so a recycled row does not
            // briefly show the previous image while the new URL loads.
            viewHolder.ivAvatarView.setPlaceHoldForeground(mContext.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            viewHolder.ivAvatarView.setErrorImageResId(R.drawable.defalut_tao);
            viewHolder.ivAvatarView.setImageUrl(dataObject.pic);

            // When text is empty the title view is not set at all.
            if (!TextUtils.isEmpty(dataObject.text)){
                if (!TextUtils.isEmpty(dataObject.tip)) {
                    // For example, tip "New" and text "Sale" give "New Sale": the span range 0 to
                    // 3 gets the tag background and 12sp size, and 3 to 8, including the space,
                    // gets 14sp.
                    SpannableStringBuilder textSpannable = new SpannableStringBuilder(dataObject.tip + " " + dataObject.text);
                    textSpannable.setSpan(new RadiusBackgroundSpan(mContext,
                                    mContext.getResources().getColor(android.R.color.white)), 0, dataObject.tip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textSpannable.setSpan(new AbsoluteSizeSpan((int)spToPixels(mContext,12)), 0, dataObject.tip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    textSpannable.setSpan(new AbsoluteSizeSpan((int)spToPixels(mContext,14)), dataObject.tip.length(), textSpannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    SpannableStringBuilder showTagText = new SpannableStringBuilder();
                    showTagText.append(textSpannable);
                    viewHolder.tvTitleView.setText(showTagText);
                } else {
                    viewHolder.tvTitleView.setText(dataObject.text);
                }
            }

            // A new listener is created on every bind and captures this row's data object,
            // replacing the one left by the row's previous item.
            viewHolder.viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with an empty url do nothing when tapped.
                    if (!TextUtils.isEmpty(dataObject.url)) {
                        Uri targetUri = Uri.parse(dataObject.url);
                        Nav.a(mContext).a(targetUri);
                    }
                }
            });
       }
    }

    /**
     * 改变数据
     */
    public void changeData(List<OfficialFeedDataObject> dataObjects) {
        // The given list is stored by reference, so later changes the caller makes to it appear on
        // the next refresh.
        this.mDataList = dataObjects;
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Clearing works in place, so it also empties the list object the caller supplied to the
        // constructor or to changeData.
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 自定 spannableString 实现文字背景色
     */
    private class RadiusBackgroundSpan extends ReplacementSpan {
        private Context mContext;
        /**
         * getSize writes this value and draw reads it, so draw depends on the text layout having
         * measured the span first.
         */
        private int mSize;
        private int mRadius;
        private int mTextColor;
        private int mHeight;

        public RadiusBackgroundSpan(Context context, int textColor){
            mContext = context;
            mTextColor = textColor;
            // The 4dp radius serves as horizontal padding on each side and as the offset of the
            // box below the baseline.
            mRadius = DisplayUtil.dip2px(4);
            mHeight = DisplayUtil.dip2px(18);
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
            // For example, text measuring 30px with a radius of 8px gives a width of 30 + 16 =
            // 46px.
            mSize = (int) (paint.measureText(charSequence, start, end) + 2 * mRadius);
            return mSize;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable tagBgDrawable =  mContext.getResources().getDrawable(R.drawable.official_item_title_tip_bg);
            // A new bitmap of width mSize and fixed height mHeight is created on every draw, and
            // the drawable is rendered into it.
            Bitmap b = Bitmap.createBitmap(mSize,mHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            tagBgDrawable.setBounds(0, 0, mSize, mHeight);
            tagBgDrawable.draw(c);
            // The box top sits at the baseline minus (mHeight - mRadius), so it reaches mRadius
            // below the baseline; for example, with a height of 54px and a radius of 12px it spans
            // y-42 to y+12.
            canvas.drawBitmap(b,x,y-(mHeight-mRadius),paint);
            paint.setColor(mTextColor);
            float textHeight = paint.descent() - paint.ascent();
            // The text baseline is raised by half the gap between box height and text height; for
            // example, with a height of 54px and text 40px tall it is drawn at y-7, starting
            // mRadius in from x.
            float scrollY = mHeight - textHeight;
            canvas.drawText(charSequence, start, end, x + (mRadius), y - scrollY / 2F, paint);
        }
    }

    /**
     * The parameter is multiplied by scaledDensity, so it is treated as sp; for example, 12 at a
     * scaledDensity of 3 gives 36px.
     */
    private float spToPixels(Context context, float dp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return dp * scaledDensity;
    }
}
