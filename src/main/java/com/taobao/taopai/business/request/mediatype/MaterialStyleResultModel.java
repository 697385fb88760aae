/*
 * Serializable response wrapping the list of PasterType entries, each a video material code with a
 * name.
 */
package com.taobao.taopai.business.request.mediatype;

import com.taobao.taopai.business.request.paster.PasterType;

import java.io.Serializable;
import java.util.List;

/*
 * 获取素材类型的model
 */
public class MaterialStyleResultModel implements Serializable {
    private static final long serialVersionUID = 2638444041539678331L;
    public List<PasterType> result;
}
