/*
 * Checks that channel type number 5 maps to the Wukong channel id in both the Constants and the
 * AmpConstants tables.
 */
package com.taobao.message.constant;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChannelTypeTest {

    @Test
    public void channelTypeOfFiveIsWukong() {
        assertEquals(Constants.ChannelType.WUKONG_CHANNEL_ID, Constants.ChannelType.valueOf(5));
        assertEquals(AmpConstants.ChannelType.WUKONG_CHANNEL_ID, AmpConstants.ChannelType.valueOf(5));
    }
}
