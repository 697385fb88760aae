/*
 * Carries an offline-message request as an operation name and its data string, written and read at
 * positions 0 and 1 of the shared field order.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * Request of command 16777245: an offline message operation ("get", "ackGet") with its JSON data.
 */
public class ImReqOfflinemsg extends MimscPackData {

    private String operation_;
    private String reqData_;

    public String getOperation() {
        return operation_;
    }

    public void setOperation(String operation) {
        this.operation_ = operation;
    }

    public String getReqData() {
        return reqData_;
    }

    public void setReqData(String reqData) {
        this.reqData_ = reqData;
    }

    @Override
    protected byte[] types() {
        return new byte[] {STRING, STRING};
    }

    @Override
    protected Object[] values() {
        return new Object[] {operation_, reqData_};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setValues(Object[] values) {
        // Only the cast checks the element: a non-String throws ClassCastException, while null
        // leaves the field null.
        operation_ = (String) values[0];
        reqData_ = (String) values[1];
    }
}
