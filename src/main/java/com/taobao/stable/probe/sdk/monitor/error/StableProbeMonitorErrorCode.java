/*
 * Defines the monitor error codes as int constants in three ranges: 1001–1017 for node operations,
 * 2001–2006 for combined elements and 3001–3004 for independent elements. getErrorName maps a code
 * back to its constant's name. StableProbeMonitorInfo.errorCode uses that name to fill
 * errorCodeDescribe. A new code needs both a constant and a matching case, or its description
 * stays empty.
 */
package com.taobao.stable.probe.sdk.monitor.error;

public class StableProbeMonitorErrorCode {

    /**
     * Returns the constant name as text; for example, 1005 yields "NODE_ERROR_GET_ROOTNODE_NULL".
     */
    public static String getErrorName(int code) {
        // Any code without a case, such as 0 or 9999, falls through the switch and returns this
        // empty string.
        String string = "";
        // Case labels must be compile-time constants, so the codes are static final ints with
        // literal values, and two codes sharing a value would not compile.
        switch (code) {

            // The element cases come first here, but order does not matter because each case ends
            // with break.
            case ELEMENT_COMBINED_ERROR_LINK:
                string = "ELEMENT_COMBINED_ERROR_LINK";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE:
                string = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE:
                string = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT:
                string = "ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST:
                string = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST";
                break;
            case ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER:
                string = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER";
                break;
            case ELEMENT_INDEPENDENT_ERROR_LINK:
                string = "ELEMENT_INDEPENDENT_ERROR_LINK";
                break;
            case ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE:
                string = "ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE";
                break;
            case ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE:
                string = "ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE";
                break;
            case ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT:
                string = "ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT";
                break;
            // Node cases follow, matching the 1001–1017 block below.
            case NODE_ERROR_CREATE_ROOTNODE_REPEAT:
                string = "NODE_ERROR_CREATE_ROOTNODE_REPEAT";
                break;
            case NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL:
                string = "NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL";
                break;
            case NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL:
                string = "NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL";
                break;
            case NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL:
                string = "NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL";
                break;
            case NODE_ERROR_GET_ROOTNODE_NULL:
                string = "NODE_ERROR_GET_ROOTNODE_NULL";
                break;
            case NODE_ERROR_REMOVE_ROOTNODE_FAIL:
                string = "NODE_ERROR_REMOVE_ROOTNODE_FAIL";
                break;
            case NODE_ERROR_SET_CURRENT_ROOTNODE_NULL:
                string = "NODE_ERROR_SET_CURRENT_ROOTNODE_NULL";
                break;
            case NODE_ERROR_GET_CURRENT_ROOTNODE_NULL:
                string = "NODE_ERROR_GET_CURRENT_ROOTNODE_NULL";
                break;
            case NODE_ERROR_SET_BRANCHNODE_REPEAT:
                string = "NODE_ERROR_SET_BRANCHNODE_REPEAT";
                break;
            case NODE_ERROR_GET_BRANCHNODE_NULL:
                string = "NODE_ERROR_GET_BRANCHNODE_NULL";
                break;
            case NODE_ERROR_SET_LEAFNODE_REPEAT:
                string = "NODE_ERROR_SET_LEAFNODE_REPEAT";
                break;
            case NODE_ERROR_GET_LEAFNODE_NULL:
                string = "NODE_ERROR_GET_LEAFNODE_NULL";
                break;
            case NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT:
                string = "NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT";
                break;
            case NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL:
                string = "NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL";
                break;
            case NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL:
                string = "NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL";
                break;
            case NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL:
                string = "NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL";
                break;
            case NODE_ERROR_GET_COMBINED_ELEMENT_NULL:
                string = "NODE_ERROR_GET_COMBINED_ELEMENT_NULL";
                break;
        }

        // The result is never null, so callers can store it without a check.
        return string;
    }


    /**
     * Node codes run consecutively from 1001 to 1017; each name pairs the operation with its
     * outcome, either REPEAT, NULL or FAIL.
     */
    public final static int NODE_ERROR_CREATE_ROOTNODE_REPEAT = 1001;
    public final static int NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL = 1002;
    public final static int NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL = 1003;
    public final static int NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL = 1004;
    public final static int NODE_ERROR_GET_ROOTNODE_NULL = 1005;
    public final static int NODE_ERROR_REMOVE_ROOTNODE_FAIL = 1006;
    public final static int NODE_ERROR_SET_CURRENT_ROOTNODE_NULL = 1007;
    public final static int NODE_ERROR_GET_CURRENT_ROOTNODE_NULL = 1008;
    public final static int NODE_ERROR_SET_BRANCHNODE_REPEAT = 1009;
    public final static int NODE_ERROR_GET_BRANCHNODE_NULL = 1010;
    public final static int NODE_ERROR_SET_LEAFNODE_REPEAT = 1011;
    public final static int NODE_ERROR_GET_LEAFNODE_NULL = 1012;
    public final static int NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT = 1013;
    public final static int NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL = 1014;
    public final static int NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL = 1015;
    public final static int NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL = 1016;
    public final static int NODE_ERROR_GET_COMBINED_ELEMENT_NULL = 1017;


    /**
     * 联合元素
     */
    public final static int ELEMENT_COMBINED_ERROR_LINK = 2001; // 链接出错
    /**
     * Of the combined codes, only 2001 above is built directly by StableProbeMonitorErrorFactory;
     * codes 2002–2006 depend on a registered error service.
     */
    public final static int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE = 2002; // 记录出错
    public final static int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE = 2003; // 记录出错
    public final static int ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT = 2004; // 记录出错
    public final static int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST = 2005; // 首次出错
    public final static int ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER = 2006; // 顺序出错


    /**
     * 独立元素
     */
    public final static int ELEMENT_INDEPENDENT_ERROR_LINK = 3001; // 链接出错
    /**
     * Codes 3002–3004 reuse the suffixes of 2002–2004 in the 3000 range. Only 3001 is built
     * directly by the factory, in both its independent-element and node paths.
     */
    public final static int ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE = 3002; // 记录出错
    public final static int ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE = 3003; // 记录出错
    public final static int ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT = 3004; // 记录出错

}
