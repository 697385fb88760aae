package com.taobao.share.copy.process;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Back-flow report of a share link that was opened in the app.
 */
public class StorebackFlowData {

    public static class Request implements IMTOPDataObject {
        public String shareUrl;
    }
}
