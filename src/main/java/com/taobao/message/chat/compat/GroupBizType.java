/*
 * Maps group business kinds to string codes; pub and shop share code "1", so a code alone cannot
 * tell them apart.
 */
package com.taobao.message.chat.compat;

public enum GroupBizType {
    common("0"),
    pub("1"),
    shop("1"),
    fans("2"),
    same("3"),
    qdList("4"),
    waimai("6"),
    fighting("10"),
    pig("11"),
    lbs("12"),
    taoke("13"),
    saohuo("14");

    private String code;
    GroupBizType(String code){
        this.code = code;
    }

    /**
     * True for null, "0" or "1"; every other code gives false.
     */
    public static boolean isValidGroupBizType(String type){
        return type == null || common.code().equals(type)|| pub.code().equals(type);
    }

    public String code() {
        return code;
    }

    @Override
    public String toString() {
        return code.toString();
    }
}
