/*
 * Checks that a channel type's numeric value maps back to the same constant through valueOf.
 */
package com.taobao.message.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void channelTypeOfFiveIsWukong() {
        assertEquals(Constants.ChannelType.WUKONG_CHANNEL_ID,
                Constants.ChannelType.valueOf(Constants.ChannelType.WUKONG_CHANNEL_ID.getValue()));
    }
}
