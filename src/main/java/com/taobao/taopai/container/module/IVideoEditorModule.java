package com.taobao.taopai.container.module;

import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.media.task.SequenceBuilder;

/**
 * A module of the video editor: its edits are committed or rolled back, saved to and restored from
 * a draft, and added to the composition when the video is completed.
 */
public interface IVideoEditorModule {

    void commit();

    void rollback();

    void complete(SequenceBuilder compositionBuilder);

    void saveDraft(DraftHelperV2 helper);

    void restoreDraft(int version, Object data);
}
