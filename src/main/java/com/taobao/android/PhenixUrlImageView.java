/*
 * Loads one url at a time into this ImageView through Phenix and draws it clipped to a rectangle,
 * a rounded rectangle or a circle, with an optional outline. setImageUrl cancels any earlier
 * request and starts a new one, using the placeholder and listeners current at that moment. The
 * shape, radius and stroke setters only store their values and invalidate, and onDraw applies them
 * on every draw.
 */
package com.taobao.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * An ImageView that loads its url through Phenix, clipped to its shape (corner radii or circle)
 * with an optional stroke.
 */
public class PhenixUrlImageView extends ImageView implements AliUrlImageViewInterface {
    private String url;
    /**
     * Handle of the last request started; it is cancelled when another url is set.
     */
    private PhenixTicket ticket;
    private Drawable placeholder;
    private int placeholderRes;
    /**
     * Corner radii as x,y pairs in the order Path.addRoundRect reads them: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private final float[] radii = new float[8];
    private int shape;
    private float strokeWidth;
    private int strokeColor;
    private AliImageListener<AliImageSuccEvent> succListener;
    private AliImageListener<AliImageFailEvent> failListener;
    /**
     * Reused on every draw instead of allocating a new path per frame; for non-rectangle shapes
     * the same path is also stroked for the outline.
     */
    private final Path clip = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhenixUrlImageView(Context context) {
        super(context);
        // With the STROKE style, drawRect and drawPath outline their shape instead of filling it.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setImageUrl(String url) {
        // If the url is unchanged and an image is already showing, nothing reloads; the same url
        // with no drawable loads again.
        if (TextUtils.equals(this.url, url) && getDrawable() != null) {
            return;
        }
        this.url = url;
        // The earlier request is cancelled before the new url is handled, including when the new
        // url is empty.
        if (ticket != null) {
            ticket.cancel();
        }
        // An empty or null url shows the placeholder drawable (nothing if none was set) and starts
        // no request.
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(placeholder);
            return;
        }
        PhenixCreator creator = Phenix.instance().with(getContext()).load(url);
        // The placeholder drawable takes precedence; the resource id is used only when no drawable
        // was set and the id is non-zero.
        if (placeholder != null) {
            creator.b(placeholder);
        } else if (placeholderRes != 0) {
            creator.d(placeholderRes);
        }
        // The listeners are captured here, so calling succListener or failListener later affects
        // only the next setImageUrl call.
        final AliImageListener<AliImageSuccEvent> succ = succListener;
        final AliImageListener<AliImageFailEvent> fail = failListener;
        creator.succListener((SuccPhenixEvent event) -> {
            // The success handler sets the drawable on this view itself before notifying the
            // caller's listener.
            setImageDrawable(event.getDrawable());
            if (succ != null) {
                succ.onHappen(new SuccPhenixEventAdapter(event));
            }
            return true;
        });
        creator.failListener((FailPhenixEvent event) -> {
            if (fail != null) {
                fail.onHappen(new FailPhenixEventAdapter(event));
            }
            return false;
        });
        ticket = creator.into(this);
    }

    public String getImageUrl() {
        return url;
    }

    @Override
    public void setSkipAutoSize(boolean skip) {
    }

    @Override
    public void setAutoRelease(boolean autoRelease) {
    }

    @Override
    public void setPlaceHoldForeground(Drawable drawable) {
        this.placeholder = drawable;
    }

    @Override
    public void setPlaceHoldImageResId(int resId) {
        this.placeholderRes = resId;
    }

    @Override
    public void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // Each corner gets the same x and y radius, so it is a circular arc; for example,
        // setCornerRadius(8, 8, 0, 0) rounds only the top two corners. The radii matter only while
        // shape is 1.
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
        invalidate();
    }

    @Override
    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        invalidate();
    }

    @Override
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    @Override
    public AliImageStrategyConfigBuilderInterface newImageStrategyConfigBuilder(String bizId) {
        return new AliImageStrategyConfigBuilderInterface() {
            private AliSizeLimitType type;

            @Override
            public AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type) {
                this.type = type;
                return this;
            }

            @Override
            public Object build() {
                return type;
            }
        };
    }

    @Override
    public void setStrategyConfig(Object config) {
    }

    @Override
    public void succListener(AliImageListener<AliImageSuccEvent> listener) {
        this.succListener = listener;
    }

    @Override
    public void failListener(AliImageListener<AliImageFailEvent> listener) {
        this.failListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        clip.reset();
        // Shape 2 clips to the oval inscribed in the view, and shape 1 to the rounded rectangle
        // built from radii.
        if (shape == 2) {
            clip.addOval(bounds, Path.Direction.CW);
        } else if (shape == 1) {
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        // The clip is wrapped in save and restore, so it limits only the image and not the outline
        // drawn afterwards.
        if (shape != 0) {
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        // A strokeWidth of 0 or less draws no outline. The stroke is centred on the edge, so with
        // strokeWidth 4 about 2 pixels show inside the view and the rest falls outside its bounds.
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            if (shape == 0) {
                canvas.drawRect(bounds, strokePaint);
            } else {
                canvas.drawPath(clip, strokePaint);
            }
        }
    }
}
