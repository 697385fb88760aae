/*
 * Data-source kinds, each holding its channel number as a string. A kind can be resolved from an
 * int channel type or from the number's string form, and unmatched input gives UNKNOWN.
 */
package com.taobao.message.model;

public enum DataSourceType {
    IM_CHANNEL_ID("2"),
    OFFICAL_CHANNEL_ID("3"),
    WX_CHANNEL_ID("1"),
    WUKONG_CHANNEL_ID("5"),
    OFFICIAL_PRE_ID("-3"),
    UNKNOWN("-1");

    DataSourceType(String type) {
        sourceType = type;
    }

    /**
     * Field initializers run before the constructor body, so each constant's constructor argument
     * replaces this -1 default.
     */
    String sourceType = "-1";

    public String getType() {
        return this.sourceType;
    }

    /**
     * Parses the stored string; for example, OFFICIAL_PRE_ID gives -3 and UNKNOWN gives -1.
     */
    public int getIntType() {
        return Integer.parseInt(sourceType);
    }

    /**
     * Compares against Constants.ChannelType numbers: 1, 2, 3 and 5 map to channels and -3 maps to
     * OFFICIAL_PRE_ID. Type 4, the number of SELF_CHANNEL_ID, has no entry and gives UNKNOWN.
     */
    public static DataSourceType typeOf(int type) {
        if (Constants.ChannelType.WX_CHANNEL_ID.getValue() == type) {
            return WX_CHANNEL_ID;
        } else if (Constants.ChannelType.SYNIC_CHANNEL_ID.getValue() == type) {
            return IM_CHANNEL_ID;
        } else if (Constants.ChannelType.OFFICAL_CHANNEL_ID.getValue() == type) {
            return OFFICAL_CHANNEL_ID;
        } else if (Constants.ChannelType.WUKONG_CHANNEL_ID.getValue() == type) {
            return WUKONG_CHANNEL_ID;
        } else if (-3 == type) {
            return OFFICIAL_PRE_ID;
        }
        return UNKNOWN;
    }
    /**
     * Applies the same mapping to strings; null or "4" gives UNKNOWN.
     */
    public static DataSourceType typeOf(String type) {
        if ("1".equals(type)) {
            return WX_CHANNEL_ID;
        } else if ("2".equals(type)) {
            return IM_CHANNEL_ID;
        } else if ("3".equals(type)) {
            return OFFICAL_CHANNEL_ID;
        } else if ("5".equals(type)) {
            return WUKONG_CHANNEL_ID;
        } else if ("-3".equals(type)) {
            return OFFICIAL_PRE_ID;
        }
        return UNKNOWN;
    }
}
