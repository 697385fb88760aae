/*
 * Builds a seek bar with a scaled thumb bitmap and a three-layer rounded track, each layer 4 dp
 * high. Instances come only from the static factory, which scales the thumb, sets up the layers
 * and fixes the track height. The height is set by reflection, through methods on Q and newer and
 * through fields on older versions.
 */
package com.uc.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.view.Gravity;
import android.widget.SeekBar;

import com.uc.media.ImageUtil2;
import com.uc.media.util.DensityUtil2;
import com.uc.media.util.ReflectUtils;

public final class StyledSeekBar extends SeekBar {

    /**
     * This is private, so every instance goes through createSeekBar and gets its styling.
     */
    private StyledSeekBar(Context context) {
        super(context);
    }

    private static Shape createCornerShape(Context context) {
        float radius = DensityUtil2.dpToPx(context, 4);
        // Each of the four corners takes an x and a y radius, so eight equal values of 4 dp give
        // evenly rounded corners.
        float[] outerRadius = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        return new RoundRectShape(outerRadius, null, null);
    }

    public static StyledSeekBar createSeekBar(Context context, int templetWidth) {
        StyledSeekBar seekBar = new StyledSeekBar(context);
        Bitmap colorThumb = ImageUtil2.getBitmap("seekbarThumb");
        // The thumb is scaled evenly so that its height equals templetWidth. For example, a 24 px
        // high thumb with templetWidth 48 gives scale 2.0, which turns 24x24 into 48x48.
        float scale = (float) templetWidth / colorThumb.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaledThumb = Bitmap.createBitmap(colorThumb, 0, 0, colorThumb.getWidth(), colorThumb.getHeight(), matrix, true);
        BitmapDrawable thumbDrawable = new BitmapDrawable(scaledThumb);
        thumbDrawable.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
        seekBar.setThumb(thumbDrawable);

        // The layers are the dark background, then the mid-gray secondary progress, then the white
        // progress. The two clip layers grow from the start edge as the bar sets their levels
        // through the IDs given below.
        Drawable[] d = new Drawable[3];
        ShapeDrawable s = new ShapeDrawable(createCornerShape(context));
        s.getPaint().setColor(0xff404040);
        d[0] = s;
        s = new ShapeDrawable(createCornerShape(context));
        s.getPaint().setColor(0xff808080);
        d[1] = new ClipDrawable(s, Gravity.START, ClipDrawable.HORIZONTAL);
        s = new ShapeDrawable(createCornerShape(context));
        s.getPaint().setColor(0xffffffff);
        d[2] = new ClipDrawable(s, Gravity.START, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(d);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        seekBar.setProgressDrawable(layerDrawable);

        // On Q and newer the height is set through the setMaxHeight and setMinHeight methods. On
        // older versions the mMaxHeight and mMinHeight fields are written directly. Both ways pin
        // the track to 4 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ReflectUtils.callMethod(Void.class, seekBar, "setMaxHeight", new Object[] { DensityUtil2.dpToPx(context, 4) });
            ReflectUtils.callMethod(Void.class, seekBar, "setMinHeight", new Object[] { DensityUtil2.dpToPx(context, 4) });
        } else {
            ReflectUtils.setFieldValue(seekBar, "mMaxHeight", DensityUtil2.dpToPx(context, 4));
            ReflectUtils.setFieldValue(seekBar, "mMinHeight", DensityUtil2.dpToPx(context, 4));
        }

        return seekBar;
    }
}
