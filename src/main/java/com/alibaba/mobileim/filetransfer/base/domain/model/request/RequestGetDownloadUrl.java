/*
 * Describes one stored file node, with its id, parent id, name, size, type and md5, together with
 * the login account. It is the input for fetching that node's download URL through GetDownloadUrl
 * and the repository. Fields are set by the constructor and may be replaced later through the
 * setters.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class RequestGetDownloadUrl{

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
     * Runs the account, both ids, name, type and md5 through ActivityUtils.checkNotNull before any
     * field is assigned. nodeSize is stored without a check, so zero is accepted.
     */
    public RequestGetDownloadUrl(String egoAccount, long id, long parentId, String nodeName, long nodeSize, String nodeType, String md5, boolean ignoreSaftyCheckResult){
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
     * Returns egoAccount, the login account, under the getWxContext name.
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
     * Returns the size as passed to the constructor or setter. No range is enforced here.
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
