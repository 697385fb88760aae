package com.taobao.message.kit.dataprovider;

/**
 * A CallContext applies to every single request correlates.
 *
 */
public class CallContext {

    /**
     * identifier mark the object where the request comes from(conversationIdentifier/userIdentifier)
     */
    private String identifier;

    /**
     * traceId mark span-chain of the request
     */
    private String traceId;

    /**
     * Private so instances are made only through obtain(), which always sets the identifier.
     */
    private CallContext() {
    }

    /**
     * Returns a new context on every call; traceId starts null until setTraceId is called.
     */
    public static CallContext obtain(String identifier) {
        CallContext callContext = new CallContext();
        callContext.setIdentifier(identifier);
        return callContext;
    }


    public String getIdentifier() {
        return identifier;
    }

    /**
     * getTraceId
     * @return
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * setter
     * @param identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * setter
     * @param traceId
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

}
