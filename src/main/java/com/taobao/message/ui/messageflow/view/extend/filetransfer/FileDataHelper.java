/*
 * Turns a file message into a File model. The message body is cast to FileMsgBody, its file-meta
 * string is parsed as JSON, and the nodeName and nodeSize keys of the nested fileMeta object are
 * copied into the File. convertFileMessage then stores that File as a view object's content and
 * turns the bubble off, so the row draws its own file card.
 */
package com.taobao.message.ui.messageflow.view.extend.filetransfer;

import android.support.annotation.NonNull;

import com.taobao.message.extmodel.message.msgbody.FileMsgBody;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.data.MessageVO;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDataHelper {

    public static File getFile(Message message) {
        // The message content must be a FileMsgBody; any other body type fails this cast.
        FileMsgBody fileMsgBody = (FileMsgBody) (message.getMsgContent());
        File file = new File();
        file.setMsg(message);
        JSONObject jsonObject;
        try {
            // Bad JSON or a missing fileMeta key throws JSONException, which is caught below. The
            // File still comes back with its message set, but with a null name and size 0.
            jsonObject = new JSONObject(fileMsgBody.getFileMeta()).getJSONObject("fileMeta");
            if (jsonObject.has("nodeName")) {
                String nodeName = jsonObject.optString("nodeName");
                file.setNodeName(nodeName);
            }
            if (jsonObject.has("nodeSize")) {
                long nodeSize = jsonObject.optLong("nodeSize");
                file.setNodeSize(nodeSize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Fills in and returns the same vo it was given, rather than a new object.
     */
    @NonNull
    public static MessageVO convertFileMessage(Message msg, MessageVO vo) {
        File file = getFile(msg);
        vo.needBubble = false;
        vo.content = file;
        return vo;
    }

}
