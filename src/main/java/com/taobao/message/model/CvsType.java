/*
 * Conversation types, each with a string code and a business sub-id. Either key can look a type
 * up, toString prints the code, and an unmatched lookup gives none.
 */
package com.taobao.message.model;

public enum CvsType {
    none("0", 0),
    friend("friend", 0),
    wdj("wdj", 0),
    daren("daren", 0),
    common("common", 0),
    group("group", 0),
    share("share", 0),
    shareContact("shareC", 0),
    shareBack("shareBack", 0),
    comment("comment", 0),
    festival("festival", 0),
    daifu("daifu", 0),
    family("family", 0),
    txh("txh", 1000);

    private String code;
    private int bizSubId;
    private CvsType(String code, int bizSubId){
        this.code = code;
        this.bizSubId = bizSubId;
    }

    /**
     * Null, zero and negative ids return none without scanning. Otherwise the first match in
     * declaration order wins, so get(1000) gives txh and get(72) gives none.
     */
    public static CvsType get(Integer bizSubId) {
        if (bizSubId != null && bizSubId > 0) {
            for (CvsType cvsType : CvsType.values()) {
                if (bizSubId.equals(cvsType.bizSubId)) {
                    return cvsType;
                }
            }
        }
        return none;
    }

    /**
     * Matches the code, not the constant name: get("shareC") gives shareContact, while
     * get("shareContact") gives none.
     */
    public static CvsType get(String code) {
        if (code != null) {
            for (CvsType cvsType : CvsType.values()) {
                if (code.equals(cvsType.code)) {
                    return cvsType;
                }
            }
        }
        return none;
    }

    public String code() {
        return code;
    }

    /**
     * String concatenation therefore shows the code; for example, shareContact prints as shareC.
     */
    @Override
    public String toString() {
        return code;
    }

    public int bizSubId() {
        return bizSubId;
    }
}
