/*
 * Builds full-link trace records around steps of the message data chain. generateFullLinkModel
 * reads the trace id and parent step from a context map shared across steps, creates the trace id
 * when missing and records the current step as the parent for the next step. Subscriber4Monitor
 * wraps a downstream subscriber and forwards each signal to it first. On completion or error it
 * stamps an end time and reports the model as type 4 through the configured MonitorProvider.
 * Subclasses attach per-message monitor models and message info before forwarding; one also drops
 * messages with send status 13.
 */
package com.taobao.message.init.provider;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.chain.NodeFlatMap;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.kit.fulllink.FullLinkHelper;
import com.taobao.message.datasdk.kit.fulllink.FullLinkModel;
import com.taobao.message.datasdk.kit.monitor.MessageMonitorModel;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.SendMessageData;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Monitors {
    private static final String TRACE_ID = "tcid";
    private static final String TRACE_STEP = "stepId";
    private static final String RESEND = "resend";
    private static final String CHAIN_ID = "bizChainID";
    private static final String INFO = "msgInfo";

    /**
     * Gives each message one MessageMonitorModel stored in its view map under
     * message_monitor_model_key and reuses it if present. The sync data type is set only when the
     * model is created, and the client id fills a missing unique id. A missing bizChainID gets a
     * fresh trace id, which is also copied into the message's ext info, so repeated calls keep the
     * same id.
     */
    private static void generateMessageMonitorModel(List<Message> messages, IdentifierSupport mIdentifier) {
        // A null list leaves nothing to annotate.
        if (messages == null) return;
        for (Message message : messages) {
            MessageMonitorModel model;
            if (message.getViewMap() == null || message.getViewMap().get("message_monitor_model_key") == null) {
                model = new MessageMonitorModel();
                message.setViewMap("message_monitor_model_key", model);
                model.setSyncDataType(mIdentifier.getType());
            } else {
                model = (MessageMonitorModel) message.getViewMap().get("message_monitor_model_key");
            }
            if (model.getUniqueId() == null && message.getMsgCode() != null) model.setUniqueId(message.getMsgCode().getClientId());
            if (model.getBizChainID() == null) {
                String id = FullLinkHelper.generateTraceId();
                model.setBizChainID(id);
                message.setExtInfo(CHAIN_ID, id);
            }
        }
    }

    @NonNull
    public static FullLinkModel generateFullLinkModel(String step, Map<String, Object> context) {
        FullLinkModel model = new FullLinkModel();
        // Every model built here has trace type 4.
        model.traceType = "4";
        model.traceId = ValueUtil.getString(context, TRACE_ID);
        if (model.traceId == null) {
            model.traceId = FullLinkHelper.generateTraceId();
            context.put(TRACE_ID, model.traceId);
        }
        model.parent = ValueUtil.getString(context, TRACE_STEP);
        // -1 marks the first step of a trace, which has no parent step.
        if(model.parent == null) model.parent = "-1";
        // Overwrites the stored step so the next model built from this context names this step as
        // its parent. Example: steps A then B on one empty context give A parent -1 and B parent
        // A, both sharing one generated tcid.
        context.put(TRACE_STEP, step);
        model.stepId = step;
        // For subscribers this is taken in the constructor, so the begin time is when the
        // subscriber is created, not when data arrives.
        model.beginTime = System.currentTimeMillis();
        return model;
    }
    public static abstract class Subscriber4Monitor<OUT_PARAM> extends Subscriber<NodeFlatMap.FlatMapParam<OUT_PARAM>> {

        /**
         * Downstream subscriber that receives each signal before any monitoring work is done.
         */
        protected final Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> actual;
        /**
         * Context shared with other steps; the constructor writes tcid and stepId into it.
         */
        protected Map<String, Object> context;
        protected FullLinkModel model;
        protected final IdentifierSupport mIdentifierSupport;

        public Subscriber4Monitor(String step, Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> actual, IdentifierSupport mIdentifier, Map<String, Object> context) {
            this.actual = actual;
            this.context = context;
            this.model = Monitors.generateFullLinkModel(step, context);
            this.model.usrId = mIdentifier.getIdentifier();
            this.mIdentifierSupport = mIdentifier;
        }

        @CallSuper
        @Override
        public void onCompleted() {
            // Downstream completes before the report is built, so an exception from reporting
            // comes after downstream has finished.
            actual.onCompleted();
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                // Code 1000 is written only on completion; time is the end time, set beside
                // beginTime.
                model.code = "1000";
                model.time = System.currentTimeMillis();
                monitorProvider.monitor(4, model.modelToMap());
            }
        }

        @CallSuper
        @Override
        public void onError(Throwable e) {
            actual.onError(e);
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            if (monitorProvider != null) {
                // Only a RippleRuntimeException supplies a code and message; any other error is
                // reported with the code and message the model already holds.
                if (e instanceof RippleRuntimeException) {
                    model.code = ((RippleRuntimeException) e).code;
                    model.message = ((RippleRuntimeException) e).msg;
                }
                model.time = System.currentTimeMillis();
                monitorProvider.monitor(4, model.modelToMap());
            }
        }

        @CallSuper
        @Override
        public void onNext(NodeFlatMap.FlatMapParam<OUT_PARAM> outParamFlatMapParam) {
            actual.onNext(outParamFlatMapParam);
        }

        /**
         * The first call stores the given list itself under msgInfo, and later calls append to it,
         * so info from several onNext calls accumulates in one trace.
         */
        protected void addMsgInfos(List<FullLinkExtHelper.MsgInfo> infos){
            Object object = model.getData(INFO);
            if (object instanceof List){
                ((List) object).addAll(infos);
            } else {
                model.setData(INFO, infos);
            }
        }

    }
    public static class Subscriber4SendMessageData extends Subscriber4Monitor<SendMessageData> {

        public Subscriber4SendMessageData(String step, Subscriber<? super NodeFlatMap.FlatMapParam<? super SendMessageData>> actual, IdentifierSupport mIdentifier, Map<String, Object> context, boolean resend) {
            super(step, actual, mIdentifier, context);
            // Only a resend sets the flag; otherwise the key is absent rather than false.
            if (resend) model.setData(RESEND, true);
        }

        @Override
        public void onNext(NodeFlatMap.FlatMapParam<SendMessageData> paramFlatMapParam) {
            // Models and info are attached before forwarding, so downstream already sees
            // bizChainID in each message's ext info.
            generateMessageMonitorModel(paramFlatMapParam.content.getMessages(), mIdentifierSupport);
            addMsgInfos(FullLinkExtHelper.convertToMsgInfo(paramFlatMapParam.content.getMessages(), null));
            super.onNext(paramFlatMapParam);
        }
    }

    public static class Subscriber4Message extends Subscriber4Monitor<List<Message>> {
        public Subscriber4Message(String step, Subscriber<? super NodeFlatMap.FlatMapParam<? super List<Message>>> actual, IdentifierSupport mIdentifier, Map<String, Object> context) {
            super(step, actual, mIdentifier, context);
        }

        @Override
        public void onNext(NodeFlatMap.FlatMapParam<List<Message>> paramFlatMapParam) {
            generateMessageMonitorModel(paramFlatMapParam.content, mIdentifierSupport);
            addMsgInfos(FullLinkExtHelper.convertToMsgInfo(paramFlatMapParam.content, null));
            super.onNext(paramFlatMapParam);
        }
    }

    public static class Subscriber4SkipFailMessage extends Subscriber4Monitor<List<Message>> {
        public Subscriber4SkipFailMessage(String step, Subscriber<? super NodeFlatMap.FlatMapParam<? super List<Message>>> actual, IdentifierSupport mIdentifier, Map<String, Object> context) {
            super(step, actual, mIdentifier, context);
        }

        @Override
        public void onNext(NodeFlatMap.FlatMapParam<List<Message>> paramFlatMapParam) {
            generateMessageMonitorModel(paramFlatMapParam.content, mIdentifierSupport);
            addMsgInfos(FullLinkExtHelper.convertToMsgInfo(paramFlatMapParam.content, null));
            List<Message> messages = new ArrayList<>();
            // Messages with send status 13 are left out, and the param's content is replaced with
            // the remaining list.
            for (Message m : paramFlatMapParam.content)
                if (13 != m.getSendStatus()) messages.add(m);
            paramFlatMapParam.content = messages;
            // If every message was filtered out, nothing is forwarded, though info for all of them
            // was already recorded.
            if(!messages.isEmpty()) super.onNext(paramFlatMapParam);
        }
    }
}
