/*
 * Formats a byte count in megabytes when it is above one, and otherwise in kilobytes, with two
 * decimals.
 */
package com.taobao.message.ui.biz.mediapick.view.util;

import java.math.BigDecimal;

public class SizeFormatUtil {
    public static String bytes2KOrM(long value){
        BigDecimal size = new BigDecimal(value);
        BigDecimal sizeTemp;
        // Rounding mode 0 rounds up, away from zero. For example, 1572864 bytes gives 1.5M, while
        // 1048576 bytes gives exactly 1.00 and falls through to 1024.0K.
        sizeTemp = size.divide(new BigDecimal(1024*1024),2,0);
        float sizeFloat = sizeTemp.floatValue();

        if(sizeFloat > 1){
            return sizeFloat+"M";
        } else {
            sizeTemp = size.divide(new BigDecimal(1024),2,0);
            sizeFloat = sizeTemp.floatValue();
            return sizeFloat+"K";
        }
    }
}
