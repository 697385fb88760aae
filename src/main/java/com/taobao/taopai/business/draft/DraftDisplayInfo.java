package com.taobao.taopai.business.draft;

import java.io.Serializable;

/**
 * A saved draft as the draft list shows it: its key (the name of its directory), the key as a
 * number for ordering, and its cover image. Serializable so lists of drafts go into broadcasts.
 */
public class DraftDisplayInfo implements Serializable {

    public String draftKey;

    public long ikey;

    public String coverPath;
}
