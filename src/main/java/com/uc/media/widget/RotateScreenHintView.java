/*
 * Shows a hint image that matches the screen rotation, with the portrait check choosing between
 * two named bitmaps. The choice is made in the constructor and made again after each configuration
 * change.
 */
package com.uc.media.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.uc.media.ImageUtil2;
import com.uc.media.util.DisplayUtils;

public final class RotateScreenHintView extends HintImageView {

    public RotateScreenHintView(Context context, View.OnClickListener listener) {
        super(context);
        setId(2130837512);
        // A null listener is allowed, and the view then has no click handler of its own.
        if (listener != null) {
            setOnClickListener(listener);
        }
        updateHintImage();
    }

    private void updateHintImage() {
        if (DisplayUtils.isRotationPortrait(getContext())) {
            setImageBitmap(ImageUtil2.getBitmap("rotateScreen"));
        } else {
            setImageBitmap(ImageUtil2.getBitmap("rotateScreenHtoP"));
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A rotation counts as a configuration change, so the bitmap is picked again here to match
        // the new orientation.
        updateHintImage();
    }
}
