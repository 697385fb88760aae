package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response of the message-report api; its data may carry a message to show the user.
 */
public class MtopTaobaoWirelessAmp2ImMessageReportResponse extends BaseOutDo {
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String message;
    }
}
