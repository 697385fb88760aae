/*
 * Holds the description of a transferred file node and converts it to and from JSON wrapped under
 * a "fileMeta" key. packData sends a preset fileMeta_ string unchanged and builds JSON from the
 * node fields only when that string is empty. unpackData stores the raw text in fileMeta_, copies
 * each node key that is present into its field, and derives unqId from the id. Both directions log
 * JSON failures under TAG_FILE_TRANSFER.
 */
package com.taobao.message.datasdk.ext.wx.mimsc;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferMsg implements ItfPacker {

    private String longUserId_;
    private long id_;
    private long parentId_;
    private String nodeName_;
    private long nodeSize_;
    private String nodeType_;
    private String md5_;

    /**
     * unqId is filled from the node id during unpacking; unqName is built lazily by getUnqName.
     */
    private String unqId;
    private String unqName;

    /**
     * Raw JSON text; when non-empty it takes precedence over the individual node fields in
     * packData.
     */
    private String fileMeta_;

    /**
     * Key names shared by packData and unpackData, so renaming one changes both the written and
     * the accepted form.
     */
    public interface FIELDS
    {
        public String fileMeta = "fileMeta";
        public String id = "id";
        public String parentId = "parentId";
        public String nodeName = "nodeName";
        public String nodeSize = "nodeSize";
        public String nodeType = "nodeType";
        public String md5 = "md5";
    }

    public static final String TAG_FILE_TRANSFER = "@ft";

    public FileTransferMsg()
    {
    }

    public FileTransferMsg(String extInfo)
    {
        fileMeta_ = extInfo;
    }

    public String getFileMeta()
    {
        return fileMeta_;
    }

    public void setFileMeta(String fileMeta_)
    {
        this.fileMeta_ = fileMeta_;
    }

    public String getLongUserId()
    {
        return longUserId_;
    }

    public void setLongUserId(String longUserId_)
    {
        this.longUserId_ = longUserId_;
    }

    public String getMd5()
    {
        return md5_;
    }

    public void setMd5(String md5_)
    {
        this.md5_ = md5_;
    }

    public long getNodeId()
    {
        return id_;
    }

    public void setNodeId(long id_)
    {
        this.id_ = id_;
    }

    public String getNodeName()
    {
        return nodeName_;
    }

    public void setNodeName(String nodeName_)
    {
        this.nodeName_ = nodeName_;
    }

    public long getNodeSize()
    {
        return nodeSize_;
    }

    public void setNodeSize(long nodeSize_)
    {
        this.nodeSize_ = nodeSize_;
    }

    public String getNodeType()
    {
        return nodeType_;
    }

    public void setNodeType(String nodeType_)
    {
        this.nodeType_ = nodeType_;
    }

    public long getParentId()
    {
        return parentId_;
    }

    public void setParentId(long parentId_)
    {
        this.parentId_ = parentId_;
    }

    public String getUnqId()
    {
        return unqId;
    }

    public void setUnqId(String unqId)
    {
        this.unqId = unqId;
    }

    public String getUnqName()
    {
        // Built once and then cached: with unqId "42" and nodeName_ "a.pdf" the name becomes
        // "42a.pdf", and later changes to either field do not alter it.
        if(TextUtils.isEmpty(unqName))
        {
          unqName = unqId + nodeName_;
        }
        return unqName;
    }

  @Override
  public String toString() {
    return "FileTransferMsg{" +
        "id_=" + id_ +
        ", parentId_='" + parentId_ + '\'' +
        ", nodeName_='" + nodeName_ + '\'' +
        ", nodeSize_=" + nodeSize_ +
        ", nodeType_='" + nodeType_ + '\'' +
        ", md5_='" + md5_ + '\'' +
        '}';
  }

  @Override public byte[] packData() {
        // the built JSON is only returned, not stored in fileMeta_
        String meta = fileMeta_;
        // Building gives for example
        // {"fileMeta":{"id":7,"parentId":1,"nodeName":"a.pdf","nodeSize":100,"nodeType":"file","md5":"abc"}};
        // JSONObject.put drops a key whose value is null.
        if(TextUtils.isEmpty(fileMeta_)){
            try
            {
                JSONObject jobj = new JSONObject();
                jobj.put(FIELDS.id, id_);
                jobj.put(FIELDS.parentId, parentId_);
                jobj.put(FIELDS.nodeName, nodeName_);
                jobj.put(FIELDS.nodeSize, nodeSize_);
                jobj.put(FIELDS.nodeType, nodeType_);
                jobj.put(FIELDS.md5, md5_);

                JSONObject objObj = new JSONObject();
                objObj.put(FIELDS.fileMeta, jobj);

                meta = objObj.toString();
            }
            catch (JSONException e)
            {
                WxLog.e(TAG_FILE_TRANSFER, e.toString() + ((e.getCause() != null)?e.getCause().toString():""));
                meta = null;
            }
        }
        // Encoded with the platform default charset, matching the decoding in unpackData(byte[]);
        // a build failure yields null, not an empty array.
        return (meta!=null)?meta.getBytes():null;
    }

  @Override public int unpackData(byte[] data) {
      // Decodes with the platform default charset and delegates to the String overload, which
      // stores the same text again.
      fileMeta_ = new String (data);
      return unpackData(fileMeta_);
  }

  public int unpackData(String extInfo) {

    // 0 on success, -1 when the text is not valid JSON or the fileMeta value is not an object.
    int result = 0;

    try
    {
      // Stored before parsing, so fileMeta_ keeps the input even when parsing fails, and a later
      // packData resends it verbatim.
      fileMeta_ = extInfo;
      JSONObject jobj = new JSONObject(extInfo);
      // Accepts both the wrapped form that packData writes and a bare node object.
      if(jobj.has(FIELDS.fileMeta))
      {
        jobj = jobj.getJSONObject(FIELDS.fileMeta);
      }
      // Keys are copied only when present, so absent keys keep earlier values; parse errors arise
      // before any field is touched. An id of 42 also sets unqId to "42".
      if(jobj.has(FIELDS.id))
      {
        id_ = jobj.optLong(FIELDS.id);
        unqId = String.valueOf(id_);
      }
      if(jobj.has(FIELDS.parentId))
      {
        parentId_ = jobj.optLong(FIELDS.parentId);
      }
      if(jobj.has(FIELDS.nodeName))
      {
        nodeName_ = jobj.optString(FIELDS.nodeName);
      }
      if(jobj.has(FIELDS.nodeSize))
      {
        nodeSize_ = jobj.optLong(FIELDS.nodeSize);
      }
      if(jobj.has(FIELDS.nodeType))
      {
        nodeType_ = jobj.optString(FIELDS.nodeType);
      }
      if(jobj.has(FIELDS.md5))
      {
        md5_ = jobj.optString(FIELDS.md5);
      }
    }
    catch (JSONException e)
    {
      WxLog.e(TAG_FILE_TRANSFER, e.toString() + ((e.getCause() != null )?e.getCause().toString():""));
      result = -1;
    }

    return result;
  }
}
