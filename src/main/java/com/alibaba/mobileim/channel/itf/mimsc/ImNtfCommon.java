/*
 * Carries a server notice as two strings, an operation name and its data, written and read through
 * the types, values and setValues trio.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A server notice of an operation (message_filter, message_security, need_auth_check) with its JSON
 * data.
 */
public class ImNtfCommon extends MimscPackData {

    private String operation_;
    private String data_;

    public String getOperation() {
        return operation_;
    }

    public void setOperation(String operation) {
        this.operation_ = operation;
    }

    public String getData() {
        return data_;
    }

    public void setData(String data) {
        this.data_ = data;
    }

    @Override
    protected byte[] types() {
        return new byte[] {STRING, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {operation_, data_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // Indexes match the order in types and values: 0 is the operation, 1 the data; changing
        // one of the three means changing all three.
        operation_ = (String) values[0];
        data_ = (String) values[1];
    }
}
