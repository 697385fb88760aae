/*
 * A process-wide singleton that records where a contacts share started, as NO_MEMBER or
 * WITH_MEMBER, and the member that was chosen. Both values live in the one shared instance.
 */
package com.taobao.share.view;

import com.taobao.contacts.data.member.RecentMember;

/**
 * 记下联系人分享是从哪里发起的: 没有选人 (更多联系人) 或选了某个人
 */
public class ShareTypeTracker {

    public static final int NO_MEMBER = 0;
    public static final int WITH_MEMBER = 1;

    private static final ShareTypeTracker INSTANCE = new ShareTypeTracker();

    private int source = NO_MEMBER;
    private RecentMember member;

    public static ShareTypeTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Without this call, the source and member of an earlier share stay set for the next one.
     */
    public void reset() {
        source = NO_MEMBER;
        member = null;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setMember(RecentMember member) {
        this.member = member;
    }
}
