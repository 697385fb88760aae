/*
 * Seek bar that, when built from XML attributes, replaces the default thumb with a fixed drawable.
 * It keeps its own reference to the current thumb so that getThumb still returns it below API 16,
 * where the framework offers no public getter.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.taobao.taopai.business.R;
public class PlayerSeekBar extends AppCompatSeekBar {

    private int degree = 0;

    private Matrix matrix = new Matrix();

    public PlayerSeekBar(Context context) {
        super(context);
    }

    private Drawable thumbDrawable;

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor swaps the thumb; the single-argument constructor keeps the
        // default.
        setThumb(getContext().getResources().getDrawable(R.drawable.tp_music_sound_seek_bar));
    }

    @Override
    public Drawable getThumb() {
        // Below API 16, the thumbDrawable stored by setThumb is returned instead.
        if (Build.VERSION.SDK_INT >= 16) {
            return super.getThumb();
        } else {
            return thumbDrawable;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setThumb(Drawable thumb) {
        Drawable drawable = thumbDrawable;
        Rect bounds = null;
        if (drawable != null) {
            bounds = drawable.getBounds();
        }
        // Passes the new drawable to super, then stores it and
        // copies the old bounds onto it.
        super.setThumb(thumb);
        thumbDrawable = thumb;
        if (bounds != null && thumbDrawable != null) {
            thumbDrawable.setBounds(bounds);
        }
    }
}
