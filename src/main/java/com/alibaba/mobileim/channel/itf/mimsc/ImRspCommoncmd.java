/*
 * Holds a common-command answer, a return code and answer text, filled only through setValues
 * since it has no setters.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Answer of command 16778240: the service's return code and its answer text.
 */
public class ImRspCommoncmd extends MimscPackData {

    private int retcode_;
    private String rsp_;

    public int getRetcode() {
        return retcode_;
    }

    public String getRsp() {
        return rsp_;
    }

    @Override
    protected byte[] types() {
        return new byte[] {INT, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {retcode_, rsp_};
    }

    @Override
    protected void setValues(Object[] values) {
        // Index 0 must be an Integer and index 1 a String.
        retcode_ = (Integer) values[0];
        rsp_ = (String) values[1];
    }
}
