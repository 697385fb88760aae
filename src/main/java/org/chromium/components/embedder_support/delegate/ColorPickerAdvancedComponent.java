/*
 * Wires one row of an advanced color picker: it finds a gradient view, a label and a seek bar by
 * id string in an inflated layout, and lets callers read or move the slider and repaint the
 * gradient strip from a color array. Slider events go to the listener passed in by native code.
 */
package org.chromium.components.embedder_support.delegate;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.chromium.base.ResourceProvider;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.dynamiclayoutinflator.DynamicLayoutInflator;

public class ColorPickerAdvancedComponent {
    private final View gradientView;
    private final TextView textView;
    private final SeekBar seekBar;

    private GradientDrawable gradient;
    private int[] colors;

    @CalledByNative
    ColorPickerAdvancedComponent(View layout, int textId, int max, SeekBar.OnSeekBarChangeListener listener) {
        gradientView = DynamicLayoutInflator.findViewByIdString(layout, "gradient");
        textView = (TextView) DynamicLayoutInflator.findViewByIdString(layout, "text");
        textView.setText(ResourceProvider.getInstance().getLocalizedString(textId));

        // Starts with no colors, and the drawable only becomes the view's background in setColors,
        // so no gradient shows until that call.
        gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, (int[]) null);
        seekBar = (SeekBar) DynamicLayoutInflator.findViewByIdString(layout, "seek_bar");
        seekBar.setOnSeekBarChangeListener(listener);
        seekBar.setMax(max);

        layout.getContext();
        seekBar.setThumbOffset(24);
    }

    public final float getProgress() {
        return seekBar.getProgress();
    }

    public final void setProgress(float progress) {
        // Drops the fraction, so a progress of 12.9 sets position 12.
        seekBar.setProgress((int) progress);
    }

    public final void setColors(int[] colorValues) {
        colors = colorValues.clone();

        gradient.setColors(colors);
        gradientView.setBackground(gradient);
    }
}
