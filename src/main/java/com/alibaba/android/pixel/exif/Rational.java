/*
 * Stores a fraction as two longs and compares fractions field by field, so 1/2 and 2/4 are
 * unequal. hashCode folds each long to 32 bits and combines them with the usual factor 31.
 */
package com.alibaba.android.pixel.exif;

public class Rational {
    private long numerator;
    private long denominator;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Rational) {
            Rational another = (Rational) obj;
            return numerator == another.numerator && denominator == another.denominator;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * (int) (numerator ^ (numerator >>> 32))
                + (int) (denominator ^ (denominator >>> 32));
    }
}
