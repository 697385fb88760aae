/*
 * Describes one stored file node, with its id, parent id, name, size, type and md5, plus the login
 * account. GetPreviewUrl passes it to the repository to obtain a preview URL. It holds the same
 * fields as RequestGetDownloadUrl and is filled by its constructor, with setters to replace any
 * value later.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class RequestGetPreviewUrl{

    /**
     * 登录用户
     */
    private String egoAccount;

    /**
     * nodeId
     */
    private long id;

    /**
     * 父节点id
     */
    private long parentId;

    /**
     * 文件名
     */
    private String nodeName;

    /**
     * 文件大小
     */
    private long nodeSize;

    /**
     * 文件类型 folder
     */
    private String nodeType;

    /**
     * 文件md5
     */
    private String md5;


    /**
     * Each reference argument and both ids go through ActivityUtils.checkNotNull before
     * assignment. nodeSize is the one value stored unchecked.
     */
    public RequestGetPreviewUrl(String egoAccount, long id, long parentId, String nodeName, long nodeSize, String nodeType, String md5){
        ActivityUtils.checkNotNull(egoAccount);
        ActivityUtils.checkNotNull(id);
        ActivityUtils.checkNotNull(parentId);
        ActivityUtils.checkNotNull(nodeName);
        ActivityUtils.checkNotNull(nodeType);
        ActivityUtils.checkNotNull(md5);
        this.egoAccount = egoAccount;
        this.id = id;
        this.parentId = parentId;
        this.nodeName = nodeName;
        this.nodeSize = nodeSize;
        this.nodeType = nodeType;
        this.md5 = md5;
    }


    /**
     * getWxContext and setWxContext read and write egoAccount, the login account.
     */
    public String getWxContext() {
        return egoAccount;
    }

    public void setWxContext(String egoAccount) {
        this.egoAccount = egoAccount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * No range is enforced on the size here, so zero or negative values pass through.
     */
    public long getNodeSize() {
        return nodeSize;
    }

    public void setNodeSize(long nodeSize) {
        this.nodeSize = nodeSize;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
