package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * One item of a message body: its sub type (0 text, 1 and 4 image, 2 voice, 3 video, 8 place,
 * 65 template, 112 dynamic card, 113 file), its data, the media url, play time and file size, the
 * client's and the server's extra data (JSON) and the receiver flag, whose bit 0 marks an item for the
 * receiving user (set for every receiver unless the server clears it).
 */
public class MsgItem extends MimscPackData {

    private byte subType_;
    private byte[] data_;
    private String url_;
    private int playTime_;
    private int fileSize_;
    private String cliExtData_;
    private String srvExtData_;
    private int receiverFlag_ = 1;

    public byte getSubType() {
        return subType_;
    }

    public void setSubType(byte subType) {
        this.subType_ = subType;
    }

    public byte[] getData() {
        return data_;
    }

    public void setData(byte[] data) {
        this.data_ = data;
    }

    public String getUrl() {
        return url_;
    }

    public void setUrl(String url) {
        this.url_ = url;
    }

    public int getPlayTime() {
        return playTime_;
    }

    public void setPlayTime(int playTime) {
        this.playTime_ = playTime;
    }

    public int getFileSize() {
        return fileSize_;
    }

    public void setFileSize(int fileSize) {
        this.fileSize_ = fileSize;
    }

    public String getCliExtData() {
        return cliExtData_;
    }

    public void setCliExtData(String cliExtData) {
        this.cliExtData_ = cliExtData;
    }

    public String getSrvExtData() {
        return srvExtData_;
    }

    public void setSrvExtData(String srvExtData) {
        this.srvExtData_ = srvExtData;
    }

    public int getReceiverFlag() {
        return receiverFlag_;
    }

    public void setReceiverFlag(int receiverFlag) {
        this.receiverFlag_ = receiverFlag;
    }

    @Override
    protected byte[] types() {
        return new byte[] {BYTE, BYTES, STRING, INT, INT, STRING, STRING, INT};
    }

    @Override
    protected Object[] values() {
        return new Object[] {subType_, data_, url_, playTime_, fileSize_, cliExtData_, srvExtData_, receiverFlag_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        subType_ = (Byte) values[0];
        data_ = (byte[]) values[1];
        url_ = (String) values[2];
        playTime_ = (Integer) values[3];
        fileSize_ = (Integer) values[4];
        cliExtData_ = (String) values[5];
        srvExtData_ = (String) values[6];
        receiverFlag_ = (Integer) values[7];
    }
}
