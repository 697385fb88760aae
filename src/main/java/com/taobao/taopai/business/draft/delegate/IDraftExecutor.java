/*
 * Declares operations on photo drafts, each addressed by a draft type and key: reading and
 * replacing a draft's string extras, restoring it whole or at one position, and reading its track
 * group.
 */
package com.taobao.taopai.business.draft.delegate;

import com.taobao.taopai.business.draft.model.SaveDraftResult;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.List;
import java.util.Map;

/**
 * Photo drafts addressed by draft type and key: saving, restoring and their extras.
 */
public interface IDraftExecutor {

    Map<String, String> getDraftExtras(String draftType, String draftKey);

    boolean updateDraftExtras(String draftType, String draftKey, Map<String, String> extras);

    String getOriginalPhotoPath(int position, String draftType, String draftKey);

    boolean restorePhotoDraft(String draftType, String draftKey);

    /**
     * Unlike the other methods, it takes no draft key; the project and extra info are saved under
     * the given type, and a list of results comes back.
     */
    List<SaveDraftResult> savePhotoDraft(String draftType, Map<String, String> extraInfo, Project project);

    boolean restorePhotoDraft(int position, String draftType, String draftKey);

    TrackGroup getDraft(String draftType, String draftKey);
}
