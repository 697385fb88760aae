// Stand-in for the older tracking SDK's control types.
package com.taobao.statistic;

public enum CT {
    Button, ListItem, Image, Text, Check, Other
}
