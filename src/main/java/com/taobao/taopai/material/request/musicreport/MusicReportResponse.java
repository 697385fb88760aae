package com.taobao.taopai.material.request.musicreport;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The music report answer; a report carries no payload.
 */
public class MusicReportResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
