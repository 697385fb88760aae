/*
 * An image message body that keeps each resolution's width and height in the ext map of the
 * attachment stored under that resolution key. Body-wide flags (has original, hide bubble,
 * resolution type) go in the body's own ext map through ValueUtil.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.tool.ValueUtil;

/**
 * Description : 图片
 */

public class ImageMsgBody extends BaseAttachmentMsgBody{

    /**
     * The attachment for subType must already be put, or getAttachment returns null and this call
     * throws NullPointerException; getHeight, setWidth and setHeight have the same precondition.
     */
    public int getWidth(int subType) {
        return ValueUtil.getInteger(getAttachment(subType).getExt(), Field.WIDTH);
    }

    public int getHeight(int subType) {
        return ValueUtil.getInteger(getAttachment(subType).getExt(), Field.HEIGHT);
    }

    public boolean hasOriginal() {
        return ValueUtil.getBoolean(getExt(), Field.HAS_ORIGINAL);
    }

    public Boolean isHideMessageBubble() {
        return ValueUtil.getBoolean(getExt(), Field.HIDE_MESSAGE_BUBBLE);
    }

    public int getSendImageResolutionType() {
        return ValueUtil.getInteger(getExt(), Field.RESOLUTION_TYPE);
    }

    /**
     * For example, setWidth(ImageResolutionType.BIG, 800) stores width 800 in the ext of the
     * attachment under key 2.
     */
    public void setWidth(int subType, int width) {
        ValueUtil.putValue(getAttachment(subType).getExt(), Field.WIDTH, width);
    }

    public void setHeight(int subType, int height) {
        ValueUtil.putValue(getAttachment(subType).getExt(), Field.HEIGHT, height);
    }

    public void setHasOriginal(boolean hasOriginal) {
        ValueUtil.putValue(getExt(), Field.HAS_ORIGINAL, hasOriginal);
    }

    public void setHideMessageBubble(boolean hide) {
        ValueUtil.putValue(getExt(), Field.HIDE_MESSAGE_BUBBLE, hide);
    }

    public void setSendImageResolutionType(int resolutionType) {
        ValueUtil.putValue(getExt(), Field.RESOLUTION_TYPE, resolutionType);

    }

    /**
     * Extends AttachementType, so DEFAULT (-1) is usable as an attachment key alongside 1, 2 and
     * 3.
     */
    public interface ImageResolutionType extends BaseAttachmentMsgBody.AttachementType {
        int THUMNAIL = 1;
        int BIG = 2;
        int ORIGINAL = 3;
    }

    public interface Field {
        String HAS_ORIGINAL = "hasOriginal";
        String WIDTH = "width";
        String HEIGHT = "height";
        String HIDE_MESSAGE_BUBBLE = "hideMessageBubble";
        String RESOLUTION_TYPE = "ResolutionType";
    }
}
