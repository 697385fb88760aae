/*
 * Shows a promotion banner in one of two forms: a full-size Weex page over the inflated layout, or
 * a styled text line with an optional detail button. setData picks Weex when a Weex URL is
 * present, otherwise text when promotion text is present, and does nothing when neither is present
 * or the data is null. reset hides and clears both forms so the view can be reused. Listeners set
 * through setOnClickListener go only to the detail button.
 */
package com.taobao.tao.share.sharepanelOld;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.share.model.PromotionData;
import com.taobao.share.util.DisplayUtils;
import com.taobao.share.view.WeexBizView;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.adapter.biz.weex.IShareWeex;
import com.taobao.tao.contacts.R;

import java.util.Map;

public class TBSharePromotionView extends FrameLayout {
    private static final String TAG = "TBSharePromotionView";
    private TextView promotionTextView, promotionDetailButton;
    private WeexBizView mPromotionWeexView;

    public TBSharePromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public TBSharePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TBSharePromotionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The Weex view is added last, so it sits on top of the inflated views and fills the frame.
     * The gift Weex module is set up only when the adapter returns an SDK.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.share_promotion_view, this);
        promotionTextView = (TextView) findViewById(R.id.share_promotion_text);
        promotionDetailButton = (TextView) findViewById(R.id.share_promotion_detail);
        mPromotionWeexView = new WeexBizView(context);
        IShareWeex shareWeexSdk = ShareBizAdapter.getInstance().getShareWeexSdk();
        if (shareWeexSdk != null) {
            shareWeexSdk.initShareGiftWeexModule();
        }
        FrameLayout.LayoutParams fullSizeLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mPromotionWeexView, fullSizeLayoutParams);
    }

    /**
     * Clears texts, hides both forms and clears the page; it does not undo this view's own
     * visibility set on render error or the background set by showNormalPromotion.
     */
    public void reset() {
        promotionTextView.setText(null);
        promotionDetailButton.setText(null);
        promotionTextView.setVisibility(GONE);
        promotionDetailButton.setVisibility(GONE);
        mPromotionWeexView.clear();
        mPromotionWeexView.setVisibility(GONE);
    }

    /**
     * The Weex URL takes priority; promotion text is used only when the URL is empty.
     */
    public void setData(Context context, PromotionData promotionData) {
        if (promotionData == null) {
            return;
        }
        if (!TextUtils.isEmpty(promotionData.weexUrl)) {
            Log.d(TAG, "show promotion with weex. weex url is --->   " + promotionData.weexUrl);
            showWeexPromotioin(context, promotionData.weexUrl);
        } else if (!TextUtils.isEmpty(promotionData.promotionText)) {
            Log.d(TAG, "Show promotion with normal UI.");
            showNormalPromotion(context, promotionData);
        }
    }

    /**
     * A render error makes the whole promotion view INVISIBLE, so it still keeps its space;
     * closing clears the page. The page is rendered with no extra parameters.
     */
    private void showWeexPromotioin(Context context, String weexUrl) {
        mPromotionWeexView.init(context, new WeexBizView.ViewActionListener() {
            @Override
            public void onViewReady(WeexBizView view, View v) {
                Log.d(TAG, "weex onViewReady ");
            }

            @Override
            public void onRenderError(WeexBizView view) {
                Log.d(TAG, "weex onRenderError ");
                TBSharePromotionView.this.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClose(String reason, Map<String, String> tips) {
                Log.d(TAG, "weex close ");
                mPromotionWeexView.clear();
            }
        });
        mPromotionWeexView.setVisibility(VISIBLE);
        mPromotionWeexView.render(weexUrl, null);
    }

    /**
     * The detail button is shown only when both its text and URL are non-empty; the URL itself is
     * not used here.
     */
    private void showNormalPromotion(Context context, PromotionData promotionData) {
        Drawable weexBg = getResources().getDrawable(R.drawable.contacts_backgroud_2017);
        setBackground(weexBg);
        promotionTextView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(promotionData.detailText) && !TextUtils.isEmpty(promotionData.detailUrl)) {
            promotionDetailButton.setVisibility(VISIBLE);
            promotionDetailButton.setText(promotionData.detailText);
        }
        String highlightStr = promotionData.highlightText;
        if (!TextUtils.isEmpty(promotionData.highlightText)) {
            // The highlight text is prepended, so indexOf finds it at 0; e.g. highlight "SALE" and
            // text " today" style characters 0 to 4 in the highlight color at 13dp.
            String mutledigit = highlightStr + promotionData.promotionText;
            SpannableStringBuilder builder = new SpannableStringBuilder(mutledigit);
            int index = mutledigit.indexOf(promotionData.highlightText);
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.promotion_text_color_1)), index,
                        index + promotionData.highlightText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(context, 13)), index,
                        index + promotionData.highlightText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            promotionTextView.setText(builder);
        } else {
            promotionTextView.setText(promotionData.promotionText);
        }
    }

    /**
     * Routes listeners to the detail button instead of the whole frame; the null check covers a
     * call made before init has found the button.
     */
    @Override
    @Deprecated
    public void setOnClickListener(OnClickListener onClickListener) {
        if (promotionDetailButton != null) {
            promotionDetailButton.setOnClickListener(onClickListener);
        }
    }
}
