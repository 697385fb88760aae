package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;

/**
 * A video material's content, as the JSON text the material is read from.
 */
public class ArContentModel implements Serializable {

    public String content;
}
