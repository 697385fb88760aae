/*
 * Scores how similar two equally sized 4-byte-per-pixel buffers are. Byte 3 of each pixel is read
 * as alpha and bytes 0 to 2 as color. compare delegates to diffRGBA, which combines an alpha
 * similarity and an alpha-weighted color similarity into one value that is about 1 for identical
 * images.
 */
package com.alipay.canvas.renderdetect;

public class NCCPixelsCompare {

    public static float compare(byte[] sourceArgb8888Bytes, byte[] destArgb8888Bytes,
                              int w, int h){
        float retS = diffRGBA(sourceArgb8888Bytes,destArgb8888Bytes,w,h);
        return retS;
    }


    /**
     * Similarity of two RGBA buffers, mixing the alpha difference and the
     * alpha-weighted color difference.
     */
    @SuppressWarnings("ConstantConditions")
    public static float diffRGBA(byte[] l, byte[] r, int width, int height){
        long alphaDiff = 0;
        long sDiff = 0;
        // Both counters start at 1, so the divisions below never divide by zero. Two fully
        // transparent images give 1 - 0/1 for both parts, which scores 0.8 + 0.19999999.
        long colorUnionPixelsCount = 1;
        long alphaUnionPixelsCount = 1;
        for (int j = 0; j < height; j++){
            for (int i = 0; i < width; i++){
                // Both arrays need at least width*height*4 bytes; otherwise indexing throws
                // ArrayIndexOutOfBoundsException.
                int ix = j * width * 4 + i * 4;

                int lAlpha = 255 & l[ix+3];
                int rAlpha = 255 & r[ix+3];
                if (lAlpha != rAlpha){
                    alphaDiff += ((lAlpha - rAlpha) * (lAlpha - rAlpha));
                    alphaUnionPixelsCount++;
                }

                // Pixels transparent in both images neither add to nor count toward the color
                // score.
                if (lAlpha <= 0 && rAlpha <= 0){
                    continue;
                }

                colorUnionPixelsCount++;

                // rgb weighted by alpha
                for (int c = 0; c < 3; c++){
                    // For example, white at alpha 255 against white at alpha 0 gives a diff of 255
                    // per channel.
                    float diff = (255 & l[ix + c]) * (lAlpha / 255f) - (255 & r[ix + c]) * (rAlpha / 255f);
                    sDiff += diff * diff;
                }
            }
        }

        // Each counted pixel can contribute at most 255² of alpha difference or 3·255² of color
        // difference, so each ratio is normalized against that maximum.
        float alphaSimilarity = 1f - (float) alphaDiff / (alphaUnionPixelsCount * 255f * 255f);
        float colorSimilarity = 1f - (float) sDiff / (colorUnionPixelsCount * 255f * 255f * 3f);
        // The worse score weighs 0.8 and the better one about 0.2: alpha 1.0 and color 0.5 give
        // 0.5·0.8 + 1.0·0.2 ≈ 0.6.
        return Math.min(alphaSimilarity, colorSimilarity) * 0.8f +
                Math.max(alphaSimilarity, colorSimilarity) * 0.19999999f;
    }

}
