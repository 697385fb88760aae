/*
 * Maps -1 to the default typeface and -2 to the monospace typeface, both in normal style; any
 * other index gives null.
 */
package com.taobao.taopai.stage;

import android.graphics.Typeface;

public class Typefaces {

    public static Typeface getTypeface(int index) {

        switch (index) {
            case -1:
                return Typeface.create(Typeface.DEFAULT, 0);

            case -2:
                return Typeface.create(Typeface.MONOSPACE, 0);

            default:
                return null;
        }
    }
}
