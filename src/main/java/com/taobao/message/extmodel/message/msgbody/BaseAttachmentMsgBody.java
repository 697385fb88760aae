/*
 * A message body holding attachments keyed by integer type; the no-argument accessors read and
 * write the entry under DEFAULT, which is -1.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.HashMap;
import java.util.Map;

public class BaseAttachmentMsgBody extends BaseMsgBody {
    private Map<Integer, Attachment> attachments = new HashMap<>();

    public Attachment getAttachment(int type) {
        return attachments.get(type);
    }

    public void putAttachment(int type, Attachment attachment) {
        attachments.put(type, attachment);
    }

    /**
     * Returns null when nothing is stored under -1.
     */
    public Attachment getAttachment() {
        return attachments.get(AttachementType.DEFAULT);
    }

    public void setAttachment(Attachment attachment) {
        this.attachments.put(AttachementType.DEFAULT, attachment);
    }

    public Map<Integer, Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Replaces the whole map, so attachments put earlier are no longer reachable through this
     * body.
     */
    public void setAttachments(Map<Integer, Attachment> attachments) {
        this.attachments = attachments;
    }

    public interface AttachementType {
        int DEFAULT = -1;
    }
}
