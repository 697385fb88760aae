/*
 * Holds an offline-message answer or pushed batch as return code, operation and data, in the order
 * types, values and setValues share; setters also let it be built locally.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Answer of command 16777245 (and the offline messages the server pushes): the return code (0 is
 * success), the operation and its JSON data.
 */
public class ImRspOfflinemsg extends MimscPackData {

    private int retcode_;
    private String operations_;
    private String rspData_;

    /**
     * A fresh instance reports 0, the success code, until a value is set.
     */
    public int getRetcode() {
        return retcode_;
    }

    public void setRetcode(int retcode) {
        this.retcode_ = retcode;
    }

    public String getOperations() {
        return operations_;
    }

    public void setOperations(String operations) {
        this.operations_ = operations;
    }

    public String getRspData() {
        return rspData_;
    }

    public void setRspData(String rspData) {
        this.rspData_ = rspData;
    }

    @Override
    protected byte[] types() {
        return new byte[] {INT, STRING, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {retcode_, operations_, rspData_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // Index 0 must be a boxed Integer, and a null there throws on unboxing, while null strings
        // at 1 and 2 are kept.
        retcode_ = (Integer) values[0];
        operations_ = (String) values[1];
        rspData_ = (String) values[2];
    }
}
