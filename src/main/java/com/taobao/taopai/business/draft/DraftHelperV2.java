package com.taobao.taopai.business.draft;

/**
 * The draft writer that the editor modules get to save their part of a draft into
 * (CustomModule.saveDraft, CustomFragment.saveDraft).
 */
public class DraftHelperV2 {
}
