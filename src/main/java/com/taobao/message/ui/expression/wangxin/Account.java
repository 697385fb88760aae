/*
 * Holds one user's lid, identity and type as a Serializable value, so a whole Account can be put
 * into an Intent extra; the EXTRA_ constants are key strings for such extras.
 */
package com.taobao.message.ui.expression.wangxin;

import java.io.Serializable;

public class Account implements Serializable {

    public static final String EXTRA_INDENTITY = "EXTRA_INDENTITY";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_USER_CONTEXT_KEY = "EXTRA_USER_CONTEXT_KEY";

    public String lid;
    public String indentity;
    public String type;

    public Account(String lid, String indentity, String type) {
        this.lid = lid;
        this.indentity = indentity;
        this.type = type;
    }

    public String getLid() {
        return lid;
    }

    public String getIndentity() {
        return indentity;
    }


    /**
     * The same identity as getIndentity, under the name the chat generation's expression code
     * calls.
     */
    public String getIdentity() {
        // Reads the same field as getIndentity, so both getters always return the same value.
        return indentity;
    }

    public String getType() {
        return type;
    }
}
