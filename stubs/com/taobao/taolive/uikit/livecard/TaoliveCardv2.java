// Stand-in for the taolive card SDK: a live card showing its cover; no live stream is played.
package com.taobao.taolive.uikit.livecard;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TaoliveCardv2 extends FrameLayout {
    private final TUrlImageView cover;
    private CardClickListener cardClickListener;

    public TaoliveCardv2(Context context) {
        super(context);
        cover = new TUrlImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCardClickListener(CardClickListener listener) {
        this.cardClickListener = listener;
    }

    public void setParams(int width, int height, String liveId, String coverUrl, String type) {
        setLayoutParams(new LayoutParams(width, height));
        cover.setImageUrl(coverUrl);
    }

    /** No live stream plays in this stand-in; the cover stays. */
    public void playVideo() {
    }

    public void stopVideo() {
    }

    public void destroy() {
        cardClickListener = null;
    }

    /**
     * Releases the player the cards share; this stand-in has none.
     */
    public static void destroyVideoPlayer() {
    }

    public interface CardClickListener {
    }
}
