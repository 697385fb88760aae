/*
 * Uses the material detail bean as the by-tag response model. The nested MaiResResponse binds the
 * generic Response wrapper to this type.
 */
package com.taobao.taopai2.material.maires;

import android.support.annotation.Keep;

import com.taobao.taopai2.material.materialdetail.MaterialDetailBean;
import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

@Keep
public class MaiResResponseModel extends MaterialDetailBean implements Serializable {

    public static class MaiResResponse extends Response<MaiResResponseModel> {
    }

}
