/*
 * Packs and unpacks a file-transfer node description as JSON, shaped as an outer object whose
 * "fileMeta" key holds id, parentId, nodeName, nodeSize, nodeType and md5. The raw JSON text is
 * kept in fileMeta_ and takes priority when packing, so a message that was unpacked is re-emitted
 * exactly as received rather than rebuilt from its fields. Unpacking copies each present key into
 * its field and also derives unqId from the id. The unique name is built lazily from unqId and the
 * node name.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferMsg implements ItfPacker {
    private long id_;
    private String nodeName_;
    private long parentId_;
    private long nodeSize_;
    private String nodeType_;
    private String md5_;
    private String fileMeta_;
    /**
     * Cached once it is non-empty, so later changes to unqId or nodeName_ do not alter it.
     */
    private String unqName ; //业务定义的，用来标识唯一消息的
    private String unqId ;
    private String longUserId_;

    public String getUnqName() {
        if(TextUtils.isEmpty(unqName))
            unqName = unqId + nodeName_;
        return unqName;
    }

    public String getUnqId() {
        return unqId;
    }

    public void setUnqId(String unqId) {
        this.unqId = unqId;
    }

    public String getLongUserId() {
        return longUserId_;
    }

    public void setLongUserId(String longUserId) {
        this.longUserId_ = longUserId;
    }

    public interface FIELDS {
        String id = "id";
        String parentId = "parentId";
        String nodeName = "nodeName";
        String nodeSize = "nodeSize";
        String nodeType = "nodeType";
        String md5 = "md5";
        String fileMeta = "fileMeta";
    }

    public FileTransferMsg() {
    }

    public FileTransferMsg(String fileMeta) {
        this.fileMeta_ = fileMeta;
    }

    public long getNodeId() {
        return id_;
    }

    public void setNodeId(long id_) {
        this.id_ = id_;
    }

    public long getParentId() {
        return parentId_;
    }

    public void setParentId(long parentId_) {
        this.parentId_ = parentId_;
    }

    public String getNodeName() {
        return nodeName_;
    }

    public void setNodeName(String nodeName_) {
        this.nodeName_ = nodeName_;
    }

    public long getNodeSize() {
        return nodeSize_;
    }

    public void setNodeSize(long nodeSize_) {
        this.nodeSize_ = nodeSize_;
    }

    public String getNodeType() {
        return nodeType_;
    }

    public void setNodeType(String nodeType_) {
        this.nodeType_ = nodeType_;
    }

    public String getMd5() {
        return md5_;
    }

    public void setMd5(String md5_) {
        this.md5_ = md5_;
    }

    public String getFileMeta() {
        return fileMeta_;
    }

    public void setFileMeta(String fileMeta_) {
        this.fileMeta_ = fileMeta_;
    }

    @Override
    public byte[] packData() {
        // A non-empty fileMeta_ wins, and the individual fields are ignored entirely. unqName,
        // unqId and longUserId_ are never written into the JSON.
        String jsonStr = !TextUtils.isEmpty(fileMeta_) ? fileMeta_ : null;
        if (TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(FIELDS.id, id_);
                jsonObject.put(FIELDS.parentId, parentId_);
                jsonObject.put(FIELDS.nodeName, nodeName_);
                jsonObject.put(FIELDS.nodeSize, nodeSize_);
                jsonObject.put(FIELDS.nodeType, nodeType_);
                jsonObject.put(FIELDS.md5, md5_);
                JSONObject parentObj = new JSONObject();
                // The node fields are nested one level down under "fileMeta", the same shape
                // unpackData(String) expects.
                parentObj.put(FIELDS.fileMeta, jsonObject);
                jsonStr = parentObj.toString();
            } catch (JSONException ex) {
                WxLog.e("@ft", ex.toString() + (ex.getCause() != null ? ex.getCause().toString() : ""));
            }
        }
        // After a JSONException jsonStr is still null, so the caller gets null instead of bytes.
        // getBytes uses the platform default charset, as does new String(bs) in unpackData.
        return jsonStr != null ? jsonStr.getBytes() : null;
    }

    @Override
    public int unpackData(byte[] bs) {
        // Storing the decoded text means a later packData returns these same bytes.
        fileMeta_ = new String(bs);
        return unpackData(fileMeta_);
    }

    public int unpackData(String fileMeta) {
        try {
            // Assigned before parsing, so even input that fails to parse stays in fileMeta_ and
            // will be packed verbatim later.
            fileMeta_ = fileMeta;
            JSONObject parentObj = new JSONObject(fileMeta);
            // getJSONObject throws when the "fileMeta" key is missing or is not an object, which
            // ends in the -1 return below.
            JSONObject jsonObject = parentObj.getJSONObject(FIELDS.fileMeta);
            if (jsonObject.has(FIELDS.id)) {
                // unqId is refreshed only when the id key is present, and the cached unqName is
                // left untouched.
                id_ = jsonObject.optLong(FIELDS.id);
                unqId = String.valueOf(id_);
            }
            if (jsonObject.has(FIELDS.parentId)) {
                parentId_ = jsonObject.optLong(FIELDS.parentId);
            }
            // Keys that are absent leave the field at its previous value instead of clearing it.
            if (jsonObject.has(FIELDS.nodeName))
                nodeName_ = jsonObject.optString(FIELDS.nodeName);
            if (jsonObject.has(FIELDS.nodeSize))
                nodeSize_ = jsonObject.optLong(FIELDS.nodeSize);
            if (jsonObject.has(FIELDS.nodeType))
                nodeType_ = jsonObject.optString(FIELDS.nodeType);
            if (jsonObject.has(FIELDS.md5))
                md5_ = jsonObject.optString(FIELDS.md5);
            // 0 means the parse succeeded; -1 means it raised a JSONException.
            return 0;
        } catch (JSONException e) {
            WxLog.e("@ft", e.toString() + (e.getCause() != null ? e.getCause().toString() : ""));
            return -1;
        }
    }

    @Override
    public String toString() {
        // fileMeta_, unqName, unqId and longUserId_ are left out of this text.
        return "FileTransferMsg{" +
                "id_=" + id_ +
                ", parentId_='" + parentId_ + '\'' +
                ", nodeName_='" + nodeName_ + '\'' +
                ", nodeSize_=" + nodeSize_ +
                ", nodeType_='" + nodeType_ + '\'' +
                ", md5_='" + md5_ + '\'' +
                '}';
    }
}
