/*
 * Immutable width-to-height ratio kept in lowest terms and interned. of() reduces by the greatest
 * common divisor and returns a cached instance from a two-level sparse array keyed by x, then y.
 * As a result, equal ratios built through of(), parse(), inverse() or a parcel share one object.
 * Ratios order by their float value and can be tested against a size.
 */
package com.taobao.android.pissarro.camera.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel source) {
            return AspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
    /**
     * Outer key is the reduced x and inner key the reduced y. Entries are never removed.
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> ratioCache = new SparseArrayCompat<>(16);
    private final int ratioX;
    private final int ratioY;

    private AspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
    }

    /**
     * Euclid's algorithm. gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120) and
     * (120, 0), then returns 120.
     */
    private static int gcd(int a, int b) {
        while (b != 0) {
            int temp = a;
            a = b;
            b = temp % b;
        }
        return a;
    }

    public static AspectRatio of(int x, int y) {
        // Reducing first means of(1920, 1080) and of(16, 9) return the same 16:9 instance. With
        // both arguments 0 the gcd is 0 and the division throws ArithmeticException.
        final int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = ratioCache.get(x);
        if (arrayX == null) {
            final AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            ratioCache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    public static AspectRatio parse(String s) {
        // Expects the form x:y, so 16:10 parses to the cached 8:5. A missing colon or a
        // non-integer part becomes IllegalArgumentException.
        final int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            final int x = Integer.parseInt(s.substring(0, position));
            final int y = Integer.parseInt(s.substring(position + 1));
            return AspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return ratioX == ratio.ratioX && ratioY == ratio.ratioY;
        }
        return false;
    }

    public int getX() {
        return ratioX;
    }

    public int getY() {
        return ratioY;
    }

    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return ratioY ^ ((ratioX << (Integer.SIZE / 2)) | (ratioX >>> (Integer.SIZE / 2)));
    }

    public AspectRatio inverse() {
        return AspectRatio.of(ratioY, ratioX);
    }

    /**
     * 判断传入的参数，尺寸比例是否与该对象保持一直
     *
     * @return 判断结果
     */
    public boolean matches(Size size) {
        // The size is reduced the same way, so a 1280 by 720 size matches 16:9.
        final int gcd = gcd(size.getWidth(), size.getHeight());
        final int x = size.getWidth() / gcd;
        final int y = size.getHeight() / gcd;
        return ratioX == x && ratioY == y;
    }

    public float toFloat() {
        return (float) ratioX / ratioY;
    }

    @Override
    public String toString() {
        return ratioX + ":" + ratioY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 根据两个宽高比的差值返回两者的大小比较
     */
    @Override
    public int compareTo(@NonNull AspectRatio ratio) {
        // Equal ratios compare as 0, and otherwise the sign of the float difference decides. For
        // example, 4:3 (1.33) against 16:9 (1.78) gives -1, so 4:3 sorts first.
        if (this.equals(ratio)) {
            return 0;
        } else if ((this.toFloat() - ratio.toFloat()) > 0) {
            return 1;
        } else
            return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel, which reads x then y and goes through of(),
        // so unparcelled ratios are cached instances too.
        dest.writeInt(ratioX);
        dest.writeInt(ratioY);
    }
}
