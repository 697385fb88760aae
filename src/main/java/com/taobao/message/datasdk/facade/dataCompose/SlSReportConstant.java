package com.taobao.message.datasdk.facade.dataCompose;

/**
 * Error codes of the data facade's log-service reports.
 */
public interface SlSReportConstant {

    interface APIErrorCode {
        /** the response holds up to 10 more items than asked for */
        String DATA_RESP_SIZE_OVER_10 = "DATA_RESP_SIZE_OVER_10";
        /** up to 50 more */
        String DATA_RESP_SIZE_OVER_50 = "DATA_RESP_SIZE_OVER_50";
        /** up to 99 more */
        String DATA_RESP_SIZE_OVER_100 = "DATA_RESP_SIZE_OVER_100";
        /** 100 or more */
        String DATA_RESP_SIZE_OVER_101 = "DATA_RESP_SIZE_OVER_101";
    }
}
