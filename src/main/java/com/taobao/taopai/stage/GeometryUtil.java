/*
 * Builds a 4x4 rotation matrix from pitch, yaw and roll given in radians, since Math.sin and
 * Math.cos take radians.
 */
package com.taobao.taopai.stage;

public class GeometryUtil {
    public static void eulerToMatrix(float[] matrix, int offset, double pitch, double yaw, double roll) {
        double sin0 = Math.sin(pitch);
        double cos0 = Math.cos(pitch);
        double sin1 = Math.sin(yaw);
        double cos1 = Math.cos(yaw);
        double sin2 = Math.sin(roll);
        double cos2 = Math.cos(roll);

        double x0 = cos1 * cos2 - sin0 * sin1 * sin2;
        double x1 = cos1 * sin2 + sin0 * sin1 * cos2;
        double x2 = -cos0 * sin1;

        double y0 = -cos0 * sin2;
        double y1 = cos0 * cos2;
        double y2 = sin0;

        double z0 = sin0 * cos1 * sin2 + sin1 * cos2;
        double z1 = sin1 * sin2 - sin0 * cos1 * cos2;
        double z2 = cos0 * cos1;

        // Writes 16 floats from offset, so the array needs offset + 16 elements: three groups of
        // rotation terms each padded with 0, then 0, 0, 0, 1 with no translation. Example: with
        // all angles 0, sin is 0 and cos is 1, so x0, y1 and z2 are 1 and the rest are 0, an
        // identity matrix.
        matrix[offset + 0x0] = (float) x0;
        matrix[offset + 0x1] = (float) x1;
        matrix[offset + 0x2] = (float) x2;
        matrix[offset + 0x3] = 0.f;

        matrix[offset + 0x4] = (float) y0;
        matrix[offset + 0x5] = (float) y1;
        matrix[offset + 0x6] = (float) y2;
        matrix[offset + 0x7] = 0.f;

        matrix[offset + 0x8] = (float) z0;
        matrix[offset + 0x9] = (float) z1;
        matrix[offset + 0xA] = (float) z2;
        matrix[offset + 0xB] = 0.f;

        matrix[offset + 0xC] = 0.f;
        matrix[offset + 0xD] = 0.f;
        matrix[offset + 0xE] = 0.f;
        matrix[offset + 0xF] = 1.f;
    }
}
