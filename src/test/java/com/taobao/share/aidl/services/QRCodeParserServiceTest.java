/*
 * Starts QRCodeParserService, gets its IQRCodeParser through Services, and feeds isQRCode two
 * frames of the same layout. Each frame is offset padding bytes followed by a size-by-size block
 * with one byte per pixel. A ZXing-encoded code must be recognised, and a flat grey frame must
 * not.
 */
package com.taobao.share.aidl.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.android.service.Services;
import com.taobao.share.aidl.IQRCodeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRCodeParserServiceTest {

    @Test
    public void tellsAQRCodeFrameFromAPlainOne() throws Exception {
        Robolectric.buildService(QRCodeParserService.class).create();
        IQRCodeParser parser = Services.a(RuntimeEnvironment.getApplication(), IQRCodeParser.class);

        int offset = 16;
        int size = 200;
        BitMatrix matrix = new QRCodeWriter().encode("https://m.example/item", BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[offset + size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become 0 and light ones 255, written row by row at offset + y*size
                // + x; for example, pixel (3, 2) lands at 16 + 2*200 + 3 = 419.
                frame[offset + y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        assertTrue(parser.isQRCode(frame, offset, size));

        byte[] plain = new byte[offset + size * size];
        // Every pixel is 200, so this frame has no contrast at all.
        Arrays.fill(plain, (byte) 200);
        assertFalse(parser.isQRCode(plain, offset, size));
    }
}
