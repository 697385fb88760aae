/*
 * Holds the local and remote message lists of one load, a filtered local list, and hasMore and
 * isRemote flags that both start true. The add methods create an ArrayList on first use, so each
 * list stays null until something is added or set, and the getters may return null.
 */
package com.taobao.message.datasdk.kit.provider.ripple;

import java.util.ArrayList;
import java.util.List;

public class LocalAndRemoteMessage<MESSAGE> {
    private List<MESSAGE> localMessages;

    private List<MESSAGE> remoteMessages;

    private List<MESSAGE> filterLocalMessages;

    private boolean hasMore = true;

    private boolean isRemote = true;

    public List<MESSAGE> getLocalMessages() {
        return localMessages;
    }

    public void setLocalMessages(List<MESSAGE> localMessages) {
        this.localMessages = localMessages;
    }

    public List<MESSAGE> getRemoteMessages() {
        return remoteMessages;
    }

    public void setRemoteMessages(List<MESSAGE> remoteMessages) {
        this.remoteMessages = remoteMessages;
    }

    /**
     * After setLocalMessages this appends to the caller's list, so the caller sees the change; a
     * list that rejects add throws here.
     */
    public void addLocalMessage(MESSAGE message) {
        if (this.localMessages == null) {
            localMessages = new ArrayList<MESSAGE>();
        }
        localMessages.add(message);
    }

    /**
     * Same lazy creation as addLocalMessage, for the remote list.
     */
    public void addRemoteMessage(MESSAGE message) {
        if (this.remoteMessages == null) {
            remoteMessages = new ArrayList<MESSAGE>();
        }
        remoteMessages.add(message);
    }

    public List<MESSAGE> getFilterLocalMessages() {
        return filterLocalMessages;
    }

    public void setFilterLocalMessages(List<MESSAGE> filterLocalMessages) {
        this.filterLocalMessages = filterLocalMessages;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    /**
     * The text shows only the local and remote lists, not the filtered list or the flags.
     */
    @Override
    public String toString() {
        return "LocalAndRemoteMessage{" +
                "localMessages=" + localMessages +
                ", remoteMessages=" + remoteMessages +
                '}';
    }
}
