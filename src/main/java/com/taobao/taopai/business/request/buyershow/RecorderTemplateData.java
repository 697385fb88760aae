/*
 * Request payload wrapper holding the list of recorder templates.
 */
package com.taobao.taopai.business.request.buyershow;

import java.io.Serializable;
import java.util.List;

public class RecorderTemplateData implements Serializable {
    public List<RecorderTemplate> module;
}
