/*
 * Response model that holds one music item in data. The nested MusicDetailResponse binds the
 * business package's generic Response wrapper to this type.
 */
package com.taobao.taopai2.material.musicdetail;

import android.support.annotation.Keep;

import com.taobao.taopai.business.request.Response;

import java.io.Serializable;

@Keep
public class MusicDetailResponseModel implements Serializable {

    public static class MusicDetailResponse extends Response<MusicDetailResponseModel> {

    }

    public MusicItemBean data;
}
