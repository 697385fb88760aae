/*
 * Loads the image at a url into the view through Phenix. Setting a url stores it and calls load(),
 * which cancels the running request, then clears the view for an empty url or waits while paused.
 * Otherwise it builds a request from the placeholder, error image, corner radius or processors,
 * auto release and listeners held in fields. Those setters do not reload; they take effect on the
 * next load. pause() and resume() let a scrolling list hold loads back, and a url set while paused
 * loads on resume.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.feature.view.TImageView;

/**
 * 按地址加载图片的ImageView：由Phenix加载，支持占位图、错误图、圆角和加载回调；pause期间设置的地址在resume时加载
 */
public class TUrlImageView extends TImageView {
    private String imageUrl;
    private int placeHoldResId;
    private int errorResId;
    private Drawable placeHoldForeground;
    private boolean autoRelease = true;
    private boolean keepImageIfShownInLastScreen;
    private boolean skipAutoSize;
    private boolean fadeIn;
    private boolean whenNullClearImg = true;
    private boolean enableLayoutOptimize;
    private boolean sizeInLayoutParams;
    private Object strategyConfig;
    private float cornerRadius;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    /**
     * Handle of the running request. load() cancels it before starting another.
     */
    private PhenixTicket ticket;
    private boolean paused;
    /**
     * Set when a url arrives while paused; resume() then loads it.
     */
    private boolean pendingLoad;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        load();
    }

    public void asyncSetImageUrl(String url) {
        // Behaves exactly like setImageUrl.
        setImageUrl(url);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    private void load() {
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        // An empty or null url requests nothing and drops any pending load. With whenNullClearImg,
        // which is on by default, the view shows placeHoldForeground, and since that may be null
        // the image may simply be cleared.
        if (TextUtils.isEmpty(imageUrl)) {
            pendingLoad = false;
            if (whenNullClearImg) {
                setImageDrawable(placeHoldForeground);
            }
            return;
        }
        // While paused only the need to load is kept. imageUrl already holds the latest value, so
        // several urls set during one pause lead to a single load of the last one.
        if (paused) {
            pendingLoad = true;
            return;
        }
        pendingLoad = false;
        PhenixCreator creator = Phenix.instance().with(getContext()).load(imageUrl);
        // A placeholder drawable wins over a placeholder resource id; an id of 0 means none.
        if (placeHoldForeground != null) {
            creator.b(placeHoldForeground);
        } else if (placeHoldResId != 0) {
            creator.d(placeHoldResId);
        }
        if (errorResId != 0) {
            creator.b(errorResId);
        }
        // A positive corner radius replaces the processors from setPhenixOptions rather than
        // adding to them.
        if (cornerRadius > 0) {
            creator.bitmapProcessors(new BitmapProcessor[]{new RoundedCornersBitmapProcessor((int) cornerRadius, 0)});
        } else if (phenixOptions != null && phenixOptions.bitmapProcessors != null) {
            creator.bitmapProcessors(phenixOptions.bitmapProcessors);
        }
        creator.e(autoRelease);
        if (succListener != null) {
            creator.succListener(succListener);
        }
        if (failListener != null) {
            creator.failListener(failListener);
        }
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Decodes at the layout params' size only when enabled and both values are positive
        // pixels. MATCH_PARENT (-1) or WRAP_CONTENT (-2) fall back to into(this).
        if (sizeInLayoutParams && lp != null && lp.width > 0 && lp.height > 0) {
            ticket = creator.a(this, lp.width, lp.height);
        } else {
            ticket = creator.into(this);
        }
    }

    /**
     * 按布局参数里的宽高（像素值）解码图片
     */
    public void enableSizeInLayoutParams(boolean enable) {
        this.sizeInLayoutParams = enable;
    }

    public void setPlaceHoldImageResId(int resId) {
        // Only stored; like the other setters below, it shows on the next setImageUrl.
        placeHoldResId = resId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        placeHoldForeground = drawable;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    /**
     * 列表中移出屏幕的图片若在上一屏显示过则保留不释放：本地加载不释放图片，只记下
     */
    public void keepImageIfShownInLastScreen(boolean keep) {
        this.keepImageIfShownInLastScreen = keep;
    }

    public void setSkipAutoSize(boolean skipAutoSize) {
        this.skipAutoSize = skipAutoSize;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setWhenNullClearImg(boolean clear) {
        this.whenNullClearImg = clear;
    }

    public void setEnableLayoutOptimize(boolean enable) {
        this.enableLayoutOptimize = enable;
    }

    /**
     * 图片策略（尺寸、质量）：本地加载不区分策略，只记下
     */
    public void setStrategyConfig(Object config) {
        this.strategyConfig = config;
    }

    /**
     * 四角同一半径时按圆角处理，取四个值中的最大者
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // For example, (4, 8, 0, 2) gives a radius of 8 on all four corners.
        cornerRadius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
    }

    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        // Returns a new ImageLoadFeature bound to this view so further settings can be chained.
        return new ImageLoadFeature(this);
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    /**
     * Load options of the view's images: their bitmap processors apply where no corner radius is
     * set.
     */
    public void setPhenixOptions(com.taobao.uikit.extend.feature.features.PhenixOptions options) {
        this.phenixOptions = options;
    }

    private com.taobao.uikit.extend.feature.features.PhenixOptions phenixOptions;

    public void pause() {
        paused = true;
    }

    public void resume() {
        // paused is cleared before load(), otherwise load() would defer again.
        paused = false;
        if (pendingLoad) {
            load();
        }
    }
}
