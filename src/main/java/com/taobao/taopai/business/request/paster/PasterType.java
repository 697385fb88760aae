/*
 * Serializable pair of a video material code and a name, the item type of
 * MaterialStyleResultModel.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

public class PasterType implements Serializable {
    private static final long serialVersionUID = -308112515374893892L;
    public String videoMaterialCode;
    public String name;
}
