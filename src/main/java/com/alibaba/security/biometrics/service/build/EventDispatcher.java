/*
 * Delivers biometric service events to the listeners registered on an ALBiometricsService, always
 * on the Android main thread. Producers build a Message with createMessage, whose target is the
 * internal MessageHandler, and pass it to sendMessage. The handler, bound to the main Looper,
 * switches on msg.what and calls the matching static invoke method. Each delivery fetches the
 * listener from the service when the message runs, so the listener registered at that moment
 * receives it, and a missing listener silently drops the event. Some events carry a payload in
 * msg.obj, which must be of the type its dispatch method casts to.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.listener.OnLogTrackListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnActionEndListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnActionStartListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnAdjustEndListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnAdjustStartListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnDetectContinueListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnDetectStartListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnFinishListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnFrameDetectedListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnMessageListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnRecognizeEndListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnRecognizeStartListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnReflectEndListener;
import com.alibaba.security.biometrics.service.model.ALBiometricsEvents.OnReflectStartListener;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;

public class EventDispatcher implements MessageSender2 {


    /**
     * The listener getters on this service are called on the main thread at every delivery.
     */
    public ALBiometricsService service;
    /**
     * Created in the constructor, so every message built by createMessage targets the main Looper.
     */
    public MessageHandler handler;


    public EventDispatcher(ALBiometricsService service) {
        this.service = service;
        this.handler = new MessageHandler(this);
    }

    @Override
    public Message createMessage(int what) {
        // Message.obtain takes a message from the shared pool and sets handler as its target, so
        // the message can also be delivered with sendToTarget.
        return Message.obtain(handler, what);
    }

    @Override
    public Message createMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    @Override
    public void sendMessage(Message msg) {
        // A null message is ignored rather than throwing. Otherwise the message is queued, and the
        // listener runs later on the main thread, not inside this call.
        if (msg != null) {
            handler.sendMessage(msg);
        }
    }


    /**
     * Expects a ResultInfo in msg.obj for what 13. A null or mistyped obj throws on the main
     * thread, but only when a finish listener is set.
     */
    private void dispatchFinish(Message msg) {
        ALBiometricsEvents.OnFinishListener listener = service.getOnFinishListener();
        if (listener != null) {
            ResultInfo resultInfo = (ResultInfo) msg.obj;
            listener.onFinish(resultInfo.code, resultInfo.data);
        }
    }

    /**
     * Same ResultInfo contract as finish, for what 12; code and data become the listener
     * arguments.
     */
    private void dispatchMessage(Message msg) {
        ALBiometricsEvents.OnMessageListener messageListener = service.getOnMessageListener();
        if (messageListener != null) {
            ResultInfo resultInfo = (ResultInfo) msg.obj;
            messageListener.onMessage(resultInfo.code, resultInfo.data);
        }
    }

    /**
     * msg.obj must be an ABFaceFrame or null; a null is passed straight through to the listener.
     */
    private void dispatchFrameDetected(Message msg) {
        ALBiometricsEvents.OnFrameDetectedListener frameDetectedListener = service.getOnFrameDetectedListener();
        if (frameDetectedListener != null) {
            frameDetectedListener.onFrameDetected((ABFaceFrame) msg.obj);
        }
    }

    /**
     * Expects an ActionInfo2 for what 6, while what 5 uses the same type for action start. Its
     * action, index and extra become the listener arguments.
     */
    private void dispatchActionEnd(Message msg) {
        ALBiometricsEvents.OnActionEndListener actionEndListener = service.getOnActionEndListener();
        if (actionEndListener != null) {
            ActionInfo2 actionInfo = (ActionInfo2) msg.obj;
            actionEndListener.onActionEnd(actionInfo.action, actionInfo.index, actionInfo.extra);
        }
    }

    private void dispatchActionStart(Message msg) {
        ALBiometricsEvents.OnActionStartListener actionStartListener = service.getOnActionStartListener();
        if (actionStartListener != null) {
            ActionInfo2 actionInfo = (ActionInfo2) msg.obj;
            actionStartListener.onActionStart(actionInfo.action, actionInfo.index, actionInfo.extra);
        }
    }

    /**
     * msg.obj for what 14 must be a Bundle and is passed on unchanged.
     */
    private void dispatchOldLogRecord(Message msg) {
        OnLogTrackListener oldLogRecordListener = service.getOnLogTrackListener();
        if (oldLogRecordListener != null) {
            oldLogRecordListener.onOldLogRecord((Bundle) msg.obj);
        }
    }

    /**
     * msg.obj for what 2 must be an ABImageResult and is passed on unchanged.
     */
    private void dispatchDetectContinue(Message msg) {
        ALBiometricsEvents.OnDetectContinueListener rebuildListener = service.getOnDetectContinueListener();
        if (rebuildListener != null) {
            rebuildListener.onDetectContinue((ABImageResult) msg.obj);
        }
    }


    /**
     * As a static nested class it holds no implicit reference to EventDispatcher, so owner is its
     * only link back.
     */
    private static class MessageHandler extends Handler {
        public final EventDispatcher owner;

        public MessageHandler(EventDispatcher owner) {
            // Bound to the main Looper, so listener calls happen on the main thread even when
            // sendMessage is called from a worker thread.
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 detect start, 2 detect continue, 3 and 4 adjust start and end, 5 and 6
            // action start and end, 7 and 8 recognize start and end, 9 and 10 reflect start and
            // end, 11 frame detected, 12 message, 13 finish, 14 log record. Codes 1, 3, 4, 7, 8, 9
            // and 10 ignore msg.obj.
            switch (msg.what) {
                case 1:
                    invokeDetectStart(owner, msg);
                    break;
                case 5:
                    invokeActionStart(owner, msg);
                    break;
                case 6:
                    invokeActionEnd(owner, msg);
                    break;
                case 13:
                    invokeFinish(owner, msg);
                    break;
                case 11:
                    invokeFrameDetected(owner, msg);
                    break;

                case 7:
                    invokeRecognizeStart(owner, msg);
                    break;

                case 8:
                    invokeRecognizeEnd(owner, msg);
                    break;
                case 12:
                    invokeMessage(owner, msg);
                    break;
                case 2:
                    invokeDetectContinue(owner, msg);
                    break;
                case 14:
                    invokeOldLogRecord(owner, msg);
                    break;
                case 4:
                    invokeAdjustEnd(owner, msg);
                    break;
                case 3:
                    invokeAdjustStart(owner, msg);
                    break;
                case 9:
                    invokeReflectStart(owner, msg);
                    break;
                case 10:
                    invokeReflectEnd(owner, msg);
                    break;
                default:
                    // Any other code goes to the base Handler's handleMessage, which does nothing
                    // with it.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * These static methods let MessageHandler reach the private dispatch methods through its
     * owner. The methods for events without a payload read the listener themselves.
     */
    public static void invokeFrameDetected(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchFrameDetected(msg);
    }

    public static void invokeActionEnd(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchActionEnd(msg);
    }

    public static void invokeActionStart(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchActionStart(msg);

    }

    public static void invokeFinish(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchFinish(msg);
    }

    public static void invokeMessage(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchMessage(msg);
    }

    public static void invokeDetectContinue(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchDetectContinue(msg);
    }

    /**
     * msg is not read, because the start and end listeners here take no arguments.
     */
    public static void invokeDetectStart(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnDetectStartListener listener = dispatcher.service.getOnDetectStartListener();
        if (listener != null) {
            listener.onDetectStart();
        }
    }

    public static void invokeRecognizeStart(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnRecognizeStartListener listener = dispatcher.service.getOnRecognizeStartListener();
        if (listener != null) {
            listener.onRecognizeStart();
        }
    }

    public static void invokeRecognizeEnd(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnRecognizeEndListener listener = dispatcher.service.getOnRecognizeEndListener();
        if (listener != null) {
            listener.onRecognizeEnd();
        }
    }

    public static void invokeAdjustEnd(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnAdjustEndListener adjustEndListener = dispatcher.service.getOnAdjustEndListener();
        if (adjustEndListener != null) {
            adjustEndListener.onAdjustEnd();
        }
    }

    public static void invokeAdjustStart(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnAdjustStartListener startListener = dispatcher.service.getOnAdjustStartListener();
        if (startListener != null) {
            startListener.onAdjustStart();
        }
    }

    public static void invokeReflectStart(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnReflectStartListener startListener = dispatcher.service.getOnReflectStartListener();
        if (startListener != null) {
            startListener.onReflectStart();
        }
    }

    public static void invokeReflectEnd(EventDispatcher dispatcher, Message msg) {
        ALBiometricsEvents.OnReflectEndListener startListener = dispatcher.service.getOnReflectEndListener();
        if (startListener != null) {
            startListener.onReflectEnd();
        }
    }

    public static void invokeOldLogRecord(EventDispatcher dispatcher, Message msg) {
        dispatcher.dispatchOldLogRecord(msg);
    }


}
