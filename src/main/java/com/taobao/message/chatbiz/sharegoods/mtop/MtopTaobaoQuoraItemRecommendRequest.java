/*
 * Request description for the mtop.taobao.quora.item.recommend call. It holds the API name,
 * version, the ECODE and SESSION flags (both true by default) and two parameters, each with a
 * getter and setter.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoQuoraItemRecommendRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.quora.item.recommend";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * test_params defaults to null. questionId has no initializer, so it is also null until set.
     */
    private String test_params = null;

    private String questionId;


    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getTest_params() {
        return test_params;
    }

    public void setTest_params(String test_params) {
        this.test_params = test_params;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
