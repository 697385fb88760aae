/*
 * Position-indexed draft operations: reading a draft's track group, updating it or its extras, and
 * deleting it.
 */
package com.taobao.taopai.business.draft.delegate;

import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.Map;

public interface INewDraftManager {

    boolean updateDraftExtras(int position, Map<String, String> extras);

    boolean updateDraftAndExtras(int position, Map<String, String> extras);

    boolean updateDraft(int position);

    boolean deleteDraft(int position);

    TrackGroup getDraft(int position);
}
