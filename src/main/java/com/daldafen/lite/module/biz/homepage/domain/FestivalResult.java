/*
 * Carries the three festival display fields taken from a gate login response. EMPTY is one shared
 * instance whose fields stay null.
 */
package com.daldafen.lite.module.biz.homepage.domain;

import com.daldafen.lite.module.biz.homepage.data.entity.MtopTaobaoNeedGraphql3GateLoginResponseData;

public final class FestivalResult {

    public static final FestivalResult EMPTY = new FestivalResult();

    public String bgColor;
    public String headPic;
    public String bgPic;

    FestivalResult() {}

    /**
     * responseData must not be null. Only bgColor, headPic and bgPic end up in the new result, and
     * its fields stay public and mutable.
     */
    public static FestivalResult fromResponse(MtopTaobaoNeedGraphql3GateLoginResponseData responseData) {
        FestivalResult res = new FestivalResult();
        String curTimeStr = responseData.curTimeStr; // 当前时间
        String festivalStartTime = responseData.festivalStartTime;
        String preFestivalEndTime = responseData.preFestivalEndTime;
        String festivalEndTime = responseData.festivalEndTime;
        String isFestival = responseData.isFestival;
        String isPreFestival = responseData.isPreFestival;
        res.bgColor = responseData.bgColor;
        res.headPic = responseData.headPic;
        res.bgPic = responseData.bgPic;
        return res;
    }
}
