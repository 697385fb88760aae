package com.taobao.message.tree.folder;

/**
 * A folder of the message tree: a node that groups conversations under its own id.
 */
public class Folder {

    private String folderId;

    public Folder(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderId() {
        return folderId;
    }
}
