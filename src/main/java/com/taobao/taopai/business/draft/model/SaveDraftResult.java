/*
 * Result of saving one draft; draftId is null after a failed save.
 */
package com.taobao.taopai.business.draft.model;

public class SaveDraftResult {

    /**
     * 草稿的id
     */
    public String draftId;

}
