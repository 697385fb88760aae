package com.taobao.taopai.graphics;

public class Matrix3 {

    /**
     * Premultiplies in by a rotation of angle radians about (originX, originY). Only the first two
     * rows change; the third row is copied. The sine comes from Math.sin, so it keeps the sign of
     * the angle: for angle = -π/2, cos is 0 and c is -1, the opposite of +π/2.
     */
    public static void rotateMatrix(float[] in, float originX, float originY, float angle, float[] out)
    {
        double a = Math.cos(angle);
        double c = Math.sin(angle);
        double b = -c;
        double d = a;

        // Translation that keeps the origin fixed, e.g. origin (1, 0) with a 90° turn gives txo =
        // 1, tyo = -1.
        double txo = originX - a * originX + c * originY;
        double tyo = originY - originX * c - originY * d;

        out[0] = (float)dotProduct(a, b, txo, in[0], in[3], in[6]);
        out[1] = (float)dotProduct(a, b, txo, in[1], in[4], in[7]);
        out[2] = (float)dotProduct(a, b, txo, in[2], in[5], in[8]);

        out[3] = (float)dotProduct(c, d, tyo, in[0], in[3], in[6]);
        out[4] = (float)dotProduct(c, d, tyo, in[1], in[4], in[7]);
        out[5] = (float)dotProduct(c, d, tyo, in[2], in[5], in[8]);

        out[6] = in[6];
        out[7] = in[7];
        out[8] = in[8];
    }

    /**
     * Row-major 3x3 layout: index 2 and 5 hold the translation.
     */
    public static void setTranslationMatrix(float dx, float dy, float[] out) {
        out[0] = 1.0f;
        out[1] = 0;
        out[2] = dx;

        out[3] = 0;
        out[4] = 1.0f;
        out[5] = dy;

        out[6] = 0;
        out[7] = 0;
        out[8] = 1;
    }

    /**
     * Premultiplies in by a translation; in and out may be the same array because all new values
     * are computed before any write.
     */
    public static void translateMatrix(float[] in, float dx, float dy, float[] out)
    {
        float a = in[0] + dx * in[6];
        float b = in[1] + dx * in[7];
        float c = in[2] + dx * in[8];

        float d = in[3] + dy * in[6];
        float e = in[4] + dy * in[7];
        float f = in[5] + dy * in[8];

        out[0] = a;
        out[1] = b;
        out[2] = c;
        out[3] = d;
        out[4] = e;
        out[5] = f;
        out[6] = in[6];
        out[7] = in[7];
        out[8] = in[8];
    }

    private static double dotProduct(double a, double b, double c, double x, double y, double z)
    {
        return a * x + b * y + c * z;
    }

}
