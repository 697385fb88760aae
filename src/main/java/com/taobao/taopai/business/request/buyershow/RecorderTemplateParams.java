/*
 * Request parameters for the template list; clientVersion is sent as 1 unless changed.
 */
package com.taobao.taopai.business.request.buyershow;

import java.io.Serializable;

public class RecorderTemplateParams implements Serializable {
    public String id;
    public int clientVersion = 1;
}
