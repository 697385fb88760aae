/*
 * Assembles a remote request step by step and sends it through a BaseBusiness owned by the
 * builder. Each setter fills the shared MtopRequest or sets the listener, then returns the builder
 * so calls can be chained. The start method sends the request along with the class its response is
 * parsed into.
 */
package com.taobao.interact.mtop;

import android.content.Context;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 采用建造者模式。使得Business的调用更加方便
 */
public class EasyMtop {

    /**
     * 用于请求Mtop的Builder
     */
    public static class Builder {
        /**
         * With one business per builder, calling start again cancels this builder's previous
         * request.
         */
        private BaseBusiness business;

        private MtopRequest request = new MtopRequest();

        public Builder(Context context) {
            business = new BaseBusiness(context);
        }

        public Builder setApiNameAndVersion(String api, String version) {
            request.setApiName(api);
            request.setVersion(version);

            return this;
        }

        public Builder setNeedSession(boolean isNeedSession) {
            request.setNeedSession(isNeedSession);

            return this;
        }

        public Builder setNeedEcode(boolean isNeedEcode) {
            request.setNeedEcode(isNeedEcode);

            return this;
        }

        /**
         * Must come before start, since the listener is registered when the request is sent.
         */
        public Builder setListener(IRemoteBaseListener listener) {
            business.setListener(listener);

            return this;
        }

        /**
         * The same request object is reused, so setters called after start only affect the next
         * start call.
         */
        public void start(Class<?> cls) {
            business.sendRequest(request, cls);
        }
    }

    public static EasyMtop.Builder newBuilder(Context context) {
        return new Builder(context);
    }
}
