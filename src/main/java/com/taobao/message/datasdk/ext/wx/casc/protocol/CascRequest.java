/*
 * Packs a casc call as a count of 5 followed by five tagged fields in a fixed order. The first
 * four are strings (site, appId, reqData, receiver), and the last is a byte holding the channel
 * type's ordinal. unpackData reads them back in the same order and returns 0 or an error code
 * instead of throwing. A Base64 form travels through ItfProtocolUtil.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

/**
 * A casc (cloud data) call: app id, site, request data, the receiver when the app needs one and
 * the channel type. Packed as the field count, then each field after its type tag.
 */
public class CascRequest extends PackData implements ItfPacker {

    private String appId;
    private String site;
    private String reqData;
    private String receiver;
    /**
     * Stays PAAS unless set.
     */
    private CascProtocolReq.ChannelType channelType = CascProtocolReq.ChannelType.PAAS;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getReqData() {
        return reqData;
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setChannelType(CascProtocolReq.ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * Reserves the count byte, four string tags, the four packed strings, and two bytes for the
     * channel tag and value, then rounds up to 8. For example, site "cn", appId "12", reqData "{}"
     * and a null receiver give 1+4+6+6+6+4+2=29, which rounds up to 32.
     */
    private int size() {
        return ItfProtocolUtil.align8(1 + 4 + stringLen(site) + stringLen(appId) + stringLen(reqData) + stringLen(receiver) + 2);
    }

    @Override
    public byte[] packData() {
        byte[] buf = new byte[size()];
        resetOutBuff(buf);
        packByte((byte) 5);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(site);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(appId);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(reqData);
        packByte(ItfProtocolUtil.TYPE_STRING);
        packString(receiver);
        packByte(ItfProtocolUtil.TYPE_BYTE);
        // A null channel type is packed as 0, so it reads back as the first ChannelType constant.
        packByte((byte) (channelType == null ? 0 : channelType.ordinal()));
        return buf;
    }

    @Override
    public int unpackData(byte[] data) {
        try {
            resetInBuff(data);
            // Fewer than five fields counts as underflow. Any fields beyond five are ignored.
            if (unpackByte() < 5) {
                return PackException.BUFFER_UNDERFLOW;
            }
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            site = unpackString();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            appId = unpackString();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            reqData = unpackString();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_STRING) {
                return PackException.TYPE_MISMATCH;
            }
            receiver = unpackString();
            if (unpackFieldType().baseType_ != ItfProtocolUtil.TYPE_BYTE) {
                return PackException.TYPE_MISMATCH;
            }
            // A byte outside the ChannelType range, including a negative one, throws
            // ArrayIndexOutOfBoundsException. The RuntimeException catch turns that into
            // TYPE_MISMATCH.
            channelType = CascProtocolReq.ChannelType.values()[unpackByte()];
            return 0;
        } catch (PackException e) {
            return e.getErrcode();
        } catch (RuntimeException e) {
            return PackException.TYPE_MISMATCH;
        }
    }
}
