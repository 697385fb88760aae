/*
 * Bridges web pages to pluggable AR detectors. Pages send text commands through onWebMessage, and
 * detectors registered by name are instantiated by reflection, one per view, in viewDetectors,
 * with one of them held as currentDetector. startSession creates the frame thread and the two-slot
 * FrameBuffers that setFrame and onResult use, so it has to run before frames arrive. setFrame
 * copies each camera frame into a slot and posts it to that thread, which hands it to the current
 * detector. Results come back through onResult as events for the owning view, and in sync mode
 * they also go back with the frame through the slot's callback. The ready flags of the two slots
 * are the state shared across these threads.
 */
package com.uc.sdk_glue;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.uc.webkit.ARDelegate;
import com.uc.webkit.ARManager2;
import com.uc.webkit.WebMessage3;
import com.uc.webview.export.extension.ARManager;
import com.uc.webview.export.extension.IARDetector;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single instance is shared through getInstance, and it receives calls both as the ARManager
 * implementation and as the delegate installed on ARManager2 in the constructor.
 */
public class ARDetectorManager extends ARManager implements ARDelegate {
     /**
      * One reusable frame buffer; ready marks a frame in flight to the detector and decides
      * whether setFrame may post another one.
      */
     final class FrameSlot {
        public  IARDetector.ARSessionFrame frame =null;
        /**
         * Volatile because setFrame, the frame thread and onResult all read and write it.
         */
        public volatile boolean ready=false;
        public  String label=null;
        /**
         * Callback passed with the frame to setFrame; in sync mode onResult replies through it
         * with the frame data and the result.
         */
        public com.uc.webkit.ARSessionCallback callback = null;

        public FrameSlot() {
            // The frame object lives as long as the slot so its data array can be reused across
            // frames.
            frame = new IARDetector.ARSessionFrame();
            ready=false;
        }
    }
     /**
      * Runs on the frame thread and hands one slot's frame to the detector.
      */
     final class FrameDispatchTask implements Runnable{
        private FrameSlot slot=null;
        public FrameDispatchTask(FrameSlot frameSlot) {
            slot = frameSlot;
        }

        @Override
        public final void run() {
            // currentDetector is read once so the null check and the call use the same object.
            slot.ready=true;
            IARDetector detector= currentDetector;
            if(detector!=null) {
                detector.setARSessionFrame(slot.frame);
            }
            // In sync mode the slot stays ready until onResult answers for it; otherwise, or when
            // no detector took the frame, it is freed at once so setFrame can post the next frame.
            if(!syncMode || currentDetector==null) {
                slot.ready =false;
            }
        }
    }
    final class FrameThread extends HandlerThread{
        public FrameThread(String name) {
            super(name);
        }

        @Override
        protected final void onLooperPrepared() {
            // frameHandler exists only once the looper is prepared; until then setFrame copies
            // frames but posts none.
            if (frameThread != null) {
                frameHandler = new Handler(frameThread.getLooper());
            }
        }
    }
     /**
      * Two slots, so a new frame can be written into one while the other is in flight.
      */
     final class FrameBuffers{
        private int frameCount=2;
        FrameSlot[] frameSlots=null;
        Field frameIdField = null;
        Field rotationField =null;
        public FrameBuffers() {
            frameSlots  = new FrameSlot[frameCount];
            for(int i  =0;i<frameCount;i++){
                frameSlots[i] = new FrameSlot();
            }
            IARDetector.ARSessionFrame obj  = new IARDetector.ARSessionFrame();
            // frameId and imageRotation are looked up by reflection; if a field is absent its
            // Field stays null, and setFrame and getFrameId skip it.
            Field[] classFields = IARDetector.ARSessionFrame.class.getDeclaredFields();
            for (int i = 0; i < classFields.length; i++) {
                Field f = classFields[i];
                f.setAccessible(true);
                if (f.getName().equals("frameId")) {
                    frameIdField = f;
                }
                if(f.getName().equals("imageRotation")) {
                    rotationField = f;
                }
            }
        }
        // The slot currently handed to the detector, or the second one when none is.
        public final FrameSlot getActiveFrame(){
          return  (frameSlots[0].ready?frameSlots[0]:frameSlots[1]);
        }
        /**
         * Returns 0 when the frameId field is missing, holds no Integer, or cannot be read.
         */
        public final int getFrameId(IARDetector.ARSessionFrame frame) {
            int frameId =0;
            Field frameIdField = this.frameIdField;
            if(frameIdField!=null) {
                try {
                    Object obj = frameIdField.get(frame);
                    if(obj instanceof Integer){
                        frameId = Integer.parseInt(obj.toString());
                    }
                } catch (IllegalAccessException e) {
                    com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                } catch (IllegalArgumentException e) {
                    com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            return frameId ;
        }
    }
     /**
      * Registration for one detector name: either className, resolved with Class.forName when the
      * detector is started, or clazz given directly. When validator is set, its vaild(String,
      * View) method decides for each page URL whether the detector may be used.
      */
     final class DetectorEntry {

        private DetectorEntry() {
        }

        public String className = null;
        public Class<?> clazz = null;
        public HashMap<String, String> metadata = null;
        public Object validator = null;
    }
     /**
      * Values read from a config object by parseDetectorConfig; an empty detectorName means no
      * name field was found, and invoke then skips registration.
      */
     final class DetectorConfig {
        public String detectorName = "";
        public Class<?> clazz = null;
        public HashMap<String, String> metadata = null;
        public Object validator = null;
    }

    /**
     * One detector instance per web view; a view keeps its instance across setARDetector calls
     * until releaseARDetector removes it.
     */
    private Map<WebMessage3, IARDetector> viewDetectors = null;
    private Map<String, DetectorEntry> detectorEntries = null;
    /**
     * Detector that receives frames and whose view gets result events; setFrame drops frames while
     * it is null.
     */
    private IARDetector currentDetector = null;
    private boolean syncMode = false;
    /**
     * Id passed with the setARDetector call that last made a detector current; releaseARDetector
     * compares against it, and 0 means none.
     */
    private Long currentId = 0L;
    /**
     * setOption method cached from the first detector that looked it up; startDetector clears it
     * when it creates a new instance.
     */
    private Method setOptionMethod = null;

    private Handler frameHandler=null;
    private HandlerThread frameThread = null;

    /**
     * Arguments of the last startSession, replayed into init for detectors created later;
     * initParam4 is also written as each frame's format.
     */
    private int initParam1 = 0;
    private int initParam2 = 0;
    private int initParam3 = 0;
    private int initParam4 = 0;
    private int initParam5 = 0;

    private String cameraParameters = null;
    private com.uc.webkit.ARSessionCallback messageCallback = null;
    /**
     * started is true between startSession and a sessionStop event; detectorInitialized records
     * that init already ran for the current detector, so startSession does not repeat it.
     */
    private boolean started = false;
    private boolean detectorInitialized = false;

    /**
     * While set, setFrame rejects every frame.
     */
    private boolean paused = false;
    private static ARDetectorManager instance;

    /**
     * View that opened the message channel; session events are dispatched only to it.
     */
    private WebMessage3 sessionView = null;
    private FrameBuffers frameBuffers = null;

    private static String  DETECTOR_FAIL_EVENT = "DetectorFail";
    private static String  DETECTOR_RELEASE_EVENT = "DetectorRelease";
    private static String  DETECTOR_VERSION_EVENT="DetectorVersion";
    private static String  SESSION_PARAM_EVENT ="SessionParam";
    private static String  SESSION_PARAM_FAIL_EVENT="SessionParamFail";
    private static String SESSION_SET_CAM_RET_EVENT="SessionSetCamRet";
    private static String DETECTOR_RESULT_EVENT="DetectorResult";
    private static String DETECTOR_INIT_RESULT_EVENT="DetectorInitResult";
    private static String ALL_DETECTOR_METADATA_EVENT="AllDetectorMetadata";
    private static String DETECTOR_METADATA_EVENT = "DetectorMetadata";

    /**
     * Installs this manager as ARManager2's delegate.
     */
    public ARDetectorManager() {
        detectorEntries = new HashMap<String, DetectorEntry>();
        viewDetectors = new HashMap<WebMessage3, IARDetector>();
        ARManager2.getInstance();
        ARManager2.setDelegate(this);
    }

    /**
     * Type 2 registers by class name from arg[0], arg[1] and arg[2] (name, class name, metadata).
     * Type 3 reads a config object with parseDetectorConfig and registers only when both a name
     * and a class were found. An existing name is replaced, other types do nothing, and the result
     * is always null.
     */
    @Override
    public Object invoke(int type, Object[] arg) {
        switch (type) {
            case 2: {
                String name = (String) arg[0];
                String className = (String) arg[1];
                HashMap<String, String> metadata = (HashMap<String, String>) arg[2];
                DetectorEntry entry = new DetectorEntry();
                entry.className = className;
                entry.metadata = metadata;
                detectorEntries.put(name, entry);
            }
            break;
            case 3: {
                DetectorConfig detectConfig = parseDetectorConfig(arg[0]);
                if (!detectConfig.detectorName.equals("") && detectConfig.clazz != null) {
                    DetectorEntry entry = new DetectorEntry();
                    entry.clazz = detectConfig.clazz;
                    entry.metadata = detectConfig.metadata;
                    entry.validator = detectConfig.validator;
                    detectorEntries.put(detectConfig.detectorName, entry);
                }
            }
            break;
        }
        return null;
    }

    /**
     * Sends the detector's init result as text to the view that owns the current detector; nothing
     * is sent when no detector is current or it belongs to no view.
     */
    @Override
    public void onInit(final int result) {
        IARDetector detector  = currentDetector;
        if (detector != null) {
            WebMessage3 view = findViewForDetector(detector);
            if (view != null) {
                 view.dispatchEvent(DETECTOR_INIT_RESULT_EVENT ,String.valueOf(result));
            }
        }
    }

    @Override
    public void onResult(String result) {
        // Treated as a result with no target: in sync mode the frame is still released, but no
        // DetectorResult event is sent.
        onResult(result, false);
    }

    /**
     * Registers by class name only, with no metadata or validator, and replaces any entry of the
     * same name.
     */
    @Override
    public void registerARDetector(String name, String className) {
        DetectorEntry entry = new DetectorEntry();
        entry.className = className;
        detectorEntries.put(name, entry);
    }

    /**
     * Calls getVersion by reflection if the detector has it; returns "-1" for a null detector, a
     * missing method, a non-String result or any caught failure.
     */
    private static String getDetectorVersion(IARDetector detector) {
        if (detector != null) {
            try {
                Method versionMethod = com.uc.webkit.impl.ReflectionUtils.findMethod(detector, "getVersion");
                if (versionMethod != null) {
                    Object result = versionMethod.invoke(detector);
                    if (result instanceof String) {
                        return (String) result;
                    }
                }
            } catch (RuntimeException runtimeException) {
				com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(runtimeException);
            } catch (IllegalAccessException illegalAccessException) {
				com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(illegalAccessException);
            } catch (InvocationTargetException invocationTargetException) {
				com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(invocationTargetException);
            }
        }
        return "-1";
    }

    /**
     * Only Boolean markers are handled. In sync mode the result event goes out only when a target
     * was found, then the frame in flight is returned through its slot's callback with its data
     * and id, and clearing ready lets setFrame post the next frame. In async mode every result is
     * dispatched. With no current detector the active slot is just released.
     */
    @Override
    public void onResult(String result, Object object) {
        if (object instanceof Boolean) {
            boolean hasTarget = (Boolean) object;
            if(currentDetector!=null){
                if (syncMode) {
                    if (hasTarget) {
                        WebMessage3 view = findViewForDetector(currentDetector);
                        if (view != null) {
                            view.dispatchEvent(DETECTOR_RESULT_EVENT, result);
                        }
                    }
                    FrameSlot slot  = frameBuffers.getActiveFrame();
                    // No frame is awaiting an answer, so nothing is sent back.
                    if(!slot.ready){
                        return ;
                    }
                    com.uc.webkit.ARSessionMessage response =  new com.uc.webkit.ARSessionMessage("syncFrame", slot.frame.data, result, frameBuffers.getFrameId(slot.frame));
                    slot.callback.onMessage(response);
                    slot.ready=false;
                } else {
                    WebMessage3 view = findViewForDetector(currentDetector);
                    if (view != null) {
                        view.dispatchEvent(DETECTOR_RESULT_EVENT, result);
                    }
                }
            }else{
                FrameSlot slot  = frameBuffers.getActiveFrame();
                slot.ready=false;
            }
        }
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static ARManager getInstance() {
        if (instance == null) {
            instance = new ARDetectorManager();
        }
        return instance;
    }

    /**
     * Linear scan that returns the first view mapped to an equal detector, or null.
     */
    private WebMessage3 findViewForDetector(IARDetector detector) {
        Iterator it = viewDetectors.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<WebMessage3, IARDetector> entry = (HashMap.Entry<WebMessage3, IARDetector>) it.next();
            IARDetector checkDetector = entry.getValue();
            if (checkDetector != null && checkDetector.equals(detector)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Handles three keys from the camera session and ignores any other. sessionStop clears started
     * but not detectorInitialized, and it drops cameraParameters only when a session view exists.
     */
    @Override
    public final void onSessionEvent(final String key, final Object value) {
        if (key.equals("updateCameraParameters")) {
            cameraParameters = (String) value;
            if (sessionView != null) {
                 sessionView.dispatchEvent(SESSION_SET_CAM_RET_EVENT, "ok");
            }
        } else if (key.equals("sessionStop")) {
            started = false;
            if (sessionView != null) {
                cameraParameters = null;
            }
        } else if (key.equals("setCameraParametersError")) {
            String errorMessage = (String) value;
            if (sessionView != null) {
                 sessionView.dispatchEvent(SESSION_SET_CAM_RET_EVENT, errorMessage);
            }
        }
    }

    /**
     * Makes the named detector current for the view and reports the outcome to that view. Failures
     * send "201" for an unknown name or an entry without a class, "208" when the validator rejects
     * the page, and the exception name for load or construction failures. Returns true on success.
     */
    private boolean startDetector(WebMessage3 view, String detectorName, long id, boolean syncMode) {
        DetectorEntry entry = detectorEntries.get(detectorName);
        if (entry == null) {
            sendDetectorResult(false, "201", view);
            return false;
        }

        Object validator = entry.validator;
        if (validator != null) {
            try {
                // A validator that throws, or that lacks vaild, counts as accepting; only an
                // explicit false rejects.
                Method vaildMethod = validator.getClass().getDeclaredMethod("vaild",
                        String.class, View.class);
                Object vaild = vaildMethod.invoke(validator, view.getUrl(), view);
                if (vaild instanceof Boolean && !(Boolean) vaild) {
                    sendDetectorResult(false, "208", view);
                    return false;
                }
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            }
        }

        IARDetector detector = viewDetectors.get(view);
        // Set before both paths so a reused detector also picks up the new sync choice.
        this.syncMode = syncMode;
        // A view that already has a detector reuses it without init or a version event; only the
        // current detector, the id and the metadata event change.
        if (detector != null) {
            currentDetector = detector;
            currentId = id;
            sendDetectorResult(true, detectorName, view);
            return true;
        } else {
            Class<?> cls = entry.clazz;
            if (cls == null) {
                if (entry.className != null) {
                    try {
                        cls = Class.forName(entry.className);
                    } catch (ClassNotFoundException e) {
                        com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        sendDetectorResult(false, "ClassNotFoundException", view);
                        return false;
                    }
                } else {
                    sendDetectorResult(false, "201", view);
                    return false;
                }
            }
            try {
                // Needs a no-argument constructor; the instance becomes current only if it
                // implements IARDetector.
                Object obj = cls.newInstance();
                if (obj instanceof IARDetector) {
                    currentDetector = (IARDetector) obj;
                }
                if (currentDetector != null) {
                    currentId = id;
                    currentDetector.setResultListener(this);
                    viewDetectors.put(view, currentDetector);
                    // The cached setOption method came from an earlier detector, so it is dropped
                    // for the new instance.
                    setOptionMethod = null;
                    String version = getDetectorVersion(currentDetector);
                    view.dispatchEvent(DETECTOR_VERSION_EVENT, version);
                    sendDetectorResult(true, detectorName, view);
                    this.paused = false;
                    // If a session is already running, init gets the stored startSession arguments
                    // now; otherwise startSession calls init later.
                    if (started) {
                        currentDetector.init(initParam1, initParam2, initParam3, initParam4, initParam5);
                        this.detectorInitialized = true;
                    }
                    return true;
                } else {
                    sendDetectorResult(false, "create objecterror", view);
                    return false;
                }
            } catch (IllegalAccessException e) {
                com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                sendDetectorResult(false, "IllegalAccessException", view);
                return false;
            } catch (InstantiationException e) {
                com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                sendDetectorResult(false, "InstantiationException", view);
                return false;
            }
        }
    }

    /**
     * Copies a camera frame into a free slot and posts it to the frame thread. Returns false when
     * paused or when no detector is current, otherwise the sync flag. The slot written is slot 1
     * when slot 0 is in flight, otherwise slot 0.
     */
    @Override
    public final boolean setFrame(byte[] data, int w,
                           int h, int rotation,int imageRotation,
                           int frameId, com.uc.webkit.ARSessionCallback callback) {
        if(paused){
            return false;
        }
        if(currentDetector!=null) {

             FrameSlot slot =frameBuffers.frameSlots[0].ready?frameBuffers.frameSlots[1]:frameBuffers.frameSlots[0];
             slot.callback = callback;
              IARDetector.ARSessionFrame frame=slot.frame;
              // The slot's array is reused and reallocated only when the size changes, so a stream
              // of equal-size frames allocates once.
              if(frame.data==null || frame.data.length!=data.length){
                  frame.data = new byte[data.length];
              }
              System.arraycopy(data,0, frame.data,0,data.length);
              frame.width=w;
              frame.height=h;
              frame.format= initParam4;
              frame.rotation =rotation;
              // frameId and imageRotation are set only when FrameBuffers found those fields.
              if(frameBuffers.frameIdField!=null){
                  try {
                      frameBuffers.frameIdField.set(frame,frameId);
                  } catch (IllegalAccessException e) {
					  com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                  } catch (IllegalArgumentException e) {
					  com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                  }
              }
              if(frameBuffers.rotationField!=null){
                  try {
                      frameBuffers.rotationField.set(frame, imageRotation);
                  } catch (IllegalAccessException e) {
					  com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                  } catch (IllegalArgumentException e) {
					  com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                  }
              }

              if(frameHandler!=null){
                  // While either slot is in flight nothing is posted; the copy waits in its slot
                  // and the next call overwrites it. For example, in sync mode with slot 0
                  // awaiting its result, each new frame is written to slot 1 and not posted until
                  // onResult frees slot 0.
                  Boolean waitting = frameBuffers.frameSlots[0].ready || frameBuffers.frameSlots[1].ready;
                  if(!waitting) {
                      // ready is set before posting, so a setFrame that arrives before run starts
                      // already sees the slot as taken.
                      slot.ready = true;
                      frameHandler.post(new FrameDispatchTask(slot));
                  }
              }

             return syncMode;
        }else{
            return false;
        }
    }

    // Messages have the form "method:<name>;params:<parameters>".
    @Override
    public final void onWebMessage(final WebMessage3 view, String jsonMessage) {
        // The method name runs from "method:" to the next ';', and params is everything after the
        // first "params:" to the end. For example,
        // "method:setARDetector;params:name:face;id:7;sync:false;" gives params
        // "name:face;id:7;sync:false;". A message without a ';'-terminated method name is ignored.
        String methodKey = "method:";
        int methodBegin = jsonMessage.indexOf(methodKey);
        if (methodBegin == -1) {
            return;
        }
        methodBegin += methodKey.length();
        int methodEnd = jsonMessage.indexOf(";", methodBegin);
        if (methodEnd == -1) {
            return;
        }
        String methodName = jsonMessage.substring(methodBegin, methodEnd);
        String paramsKey = "params:";
        int paramsBegin = jsonMessage.indexOf(paramsKey);
        String params = "";
        if (paramsBegin != -1 && jsonMessage.length() > paramsBegin) {
            paramsBegin += paramsKey.length();
            params = jsonMessage.substring(paramsBegin, jsonMessage.length());
        }

        if (methodName.equals("arsessionSetupMsgChannel")) {
            sessionView = view;
            // Switches the current detector to this view's own, which is null if the view has none
            // yet.
            currentDetector = viewDetectors.get(view);
        } else if (methodName.equals("getAllDetectorMetadataAsync")) {
            // Metadata is keyed by detector name and includes only detectors whose validator
            // accepts this page; a validator that throws counts as accepting.
            HashMap<String, HashMap<String, String>> detectorMetaData = new HashMap<String, HashMap<String, String>>();
            Iterator entryItr = detectorEntries.entrySet().iterator();
            while (entryItr.hasNext()) {
                HashMap.Entry<String, DetectorEntry> entryObj = (HashMap.Entry<String, DetectorEntry>) entryItr.next();
                String detectorName = entryObj.getKey();
                DetectorEntry entry = entryObj.getValue();
                Boolean isVaild = true;
                if (entry.validator != null) {
                    try {
                        Method vaildMethod = entry.validator.getClass().getDeclaredMethod("vaild",
                                String.class, View.class);
                        Object vaild = vaildMethod.invoke(entry.validator, view.getUrl(), view);
                        if (vaild instanceof Boolean) {
                            isVaild = (Boolean) vaild;
                        }
                    } catch (IllegalAccessException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (NoSuchMethodException e) {
                    } catch (InvocationTargetException e) {
                    }
                }
                if (isVaild) {
                    detectorMetaData.put(detectorName, entry.metadata);
                }
            }
            if (detectorMetaData.size() > 0) {
                try {
                    // If building the JSON throws NullPointerException, no event is sent.
                    JSONObject json = new JSONObject(detectorMetaData);
                    view.dispatchEvent(ALL_DETECTOR_METADATA_EVENT, json.toString());
                } catch (NullPointerException e) {
                }
            } else {
                // An empty string tells the page that no detector is usable.
                view.dispatchEvent(ALL_DETECTOR_METADATA_EVENT, "");
            }
        } else if (methodName.equals("getCameraParameters")) {
            if (this.cameraParameters != null) {
                view.dispatchEvent(SESSION_PARAM_EVENT, this.cameraParameters);
            } else {
                view.dispatchEvent(SESSION_PARAM_FAIL_EVENT, "camera does not working");
                return;
            }

        } else if (methodName.equals("setCameraParameters") || methodName.equals("setCameraParametersAndRestart")) {
            // Passed on unchanged to the callback given to startSession; dropped while no session
            // has supplied one.
            com.uc.webkit.ARSessionMessage reqMsg = new com.uc.webkit.ARSessionMessage(methodName, params);
            if (messageCallback != null) {
                 messageCallback.onMessage(reqMsg);
            }
        } else if (methodName.equals("setARDetector")) {
            // Parses name, then id, then the optional sync flag, each searched after the previous
            // one. "name:face;id:7;" gives sync true, and only a literal "sync:false;" turns it
            // off. A missing name or id, or an id that is not a long, ignores the message.
            String nameKey = "name:";
            int nameOffset = 0;
            int nameBegin = params.indexOf(nameKey, nameOffset);
            int nameEnd = params.indexOf(";", nameBegin);
            if (nameBegin == -1 || nameEnd == -1) {
                return;
            }
            String detectorName = params.substring(nameBegin + nameKey.length(), nameEnd);

            String idKey = "id:";
            int idBegin = params.indexOf(idKey, nameEnd);
            int idEnd = params.indexOf(";", idBegin);
            if (idBegin == -1 || idEnd == -1) {
                return;
            }
            Long id;
            try {
                id = Long.parseLong(params.substring(idBegin + idKey.length(), idEnd));
            } catch (NumberFormatException e) {
                return;
            }

            String syncKey = "sync:";
            int syncBegin = params.indexOf(syncKey, idEnd);
            int syncEnd = params.indexOf(";", syncBegin);
            Boolean syncMode = true;
            if (syncBegin != -1 && syncEnd != -1 && params.substring(syncBegin + syncKey.length(), syncEnd).equals("false")) {
                syncMode = false;
            }

            startDetector(view, detectorName, id, syncMode);
        } else if (methodName.equals("pauseARDetecor")) {
            // pause affects the view's own detector. The paused flag that blocks setFrame is set
            // only when that detector is the current one, which also holds when the view has none
            // and none is current.
            IARDetector detector = viewDetectors.get(view);
            if (detector != null) {
                detector.pause();
            }
            if (detector == currentDetector) {
                paused = true;
            }
        } else if (methodName.equals("resumeARDetector")) {
            IARDetector detector = viewDetectors.get(view);
            if (detector != null) {
                detector.resume();
            }
            if (detector == currentDetector) {
                paused = false;
            }
        } else if (methodName.equals("setARDetectorOption")) {
            // The text between "option:" and the next ';' goes to the detector's setOption through
            // the cached method.
            String optionKey = "option:";
            int optionOffset = 0;
            int optionBegin = params.indexOf(optionKey, optionOffset);
            int optionEnd = params.indexOf(";", optionBegin);
            if (optionBegin == -1 || optionEnd == -1) {
                return;
            }
            String option = params.substring(optionBegin + optionKey.length(), optionEnd);
            IARDetector detector = viewDetectors.get(view);
            if (detector != null) {
                try {
                    if(setOptionMethod==null) {
                        setOptionMethod = com.uc.webkit.impl.ReflectionUtils.findMethod(detector, "setOption");
                    }
                    if (setOptionMethod != null) {
                        setOptionMethod.invoke(detector, option);
                    }
                } catch (RuntimeException runtimeException) {
					com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(runtimeException);
                } catch (IllegalAccessException illegalAccessException) {
					com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(illegalAccessException);
                } catch (InvocationTargetException invocationTargetException) {
					com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(invocationTargetException);
                }
            }
        } else if (methodName.equals("releaseARDetector")) {
            // "id:-1;" releases the view's detector whatever the current id is; any other id must
            // equal currentId. The detector is stopped and unmapped, and the current state is
            // reset only if it was the current one.
            String idKey = "id:";
            int idOffset = 0;
            int idStart = params.indexOf(idKey, idOffset);
            if (idStart == -1 || params.indexOf(";", idStart) == -1) {
                return;
            }
            Long id;
            try {
                id = Long.valueOf(Long.parseLong(params.substring(idStart + idKey.length(), params.indexOf(";", idStart))));
            } catch (NumberFormatException e) {
                return;
            }
            if (id == -1 || (long) id == currentId) {
                IARDetector detector = viewDetectors.get(view);
                if (detector != null) {
                    detector.stop();
                    viewDetectors.remove(view);
                    if (detector == currentDetector) {
                        currentDetector = null;
                        detectorInitialized = false;
                        currentId = 0L;
                    }
                }

            }
        }
    }

    /**
     * Reads fields named name, clazz, metadata and vaildCallback from the config object by
     * reflection, and keeps the validator only if its class declares vaild(String, View). Any
     * failure ends the scan and returns what was filled so far, so fields not yet reached stay at
     * their defaults.
     */
    private DetectorConfig parseDetectorConfig(Object config) {
        DetectorConfig result = new DetectorConfig();
        Field[] classFields = config.getClass().getDeclaredFields();
        Method vaildMethod = null;
        try {
            for (int i = 0; i < classFields.length; i++) {
                Field f = classFields[i];
                f.setAccessible(true);
                if (f.getName().equals("name")) {
                    result.detectorName = (String) f.get(config);
                } else if (f.getName().equals("clazz")) {
                    result.clazz = (Class<?>) f.get(config);
                } else if (f.getName().equals("metadata")) {
                    result.metadata = (HashMap<String, String>) f.get(config);
                } else if (f.getName().equals("vaildCallback") && f.get(config) != null) {
                    Object validator = f.get(config);
                    vaildMethod = validator.getClass().getDeclaredMethod("vaild", String.class, View.class);
                    if (vaildMethod != null) {
                        vaildMethod.setAccessible(true);
                        result.validator = validator;
                    }
                }
            }
        } catch (IllegalAccessException e) {
			com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
			com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } catch (NoSuchMethodException e) {
        }
        return result;
    }

    /**
     * On success desc is the detector name, and its metadata is sent as JSON, or as an empty
     * string when it has none. On failure desc is the error code sent with DetectorFail.
     */
    private void sendDetectorResult(boolean isSuccess, String desc, WebMessage3 view) {
        if (isSuccess) {
            if (detectorEntries.get(desc) != null && detectorEntries.get(desc).metadata != null) {
                HashMap<String, String> metadata = detectorEntries.get(desc).metadata;
                try {
                    JSONObject json = new JSONObject(metadata);
                    view.dispatchEvent(DETECTOR_METADATA_EVENT, json.toString());
                } catch (NullPointerException e) {
					com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    view.dispatchEvent(DETECTOR_FAIL_EVENT, "");
                }
            } else {
                view.dispatchEvent(DETECTOR_METADATA_EVENT, "");
            }
        } else {
            view.dispatchEvent(DETECTOR_FAIL_EVENT, desc);
        }
    }

    /**
     * The frame thread and FrameBuffers are created only on the first call and reused by later
     * sessions. The current detector is initialised at most once with these arguments, which are
     * also stored for detectors started afterwards.
     */
    @Override
    public final void startSession(final int param1, final int param2, final int param3,
                           final int param4, final int param5, String cameraParameters,
                           com.uc.webkit.ARSessionCallback callback) {
        if(frameThread==null){
            frameThread = new FrameThread("ARManagerSetFrameThread");
            frameThread.start();
            // Created after the thread starts, but frameHandler appears only once the thread's
            // looper is prepared.
            frameBuffers = new FrameBuffers();
        }
        started = true;
        messageCallback = callback;
        if (currentDetector != null && !detectorInitialized) {
            currentDetector.init(param1, param2, param3, param4, param5);
            detectorInitialized = true;
        }

        initParam1 = param1;
        initParam2 = param2;
        initParam3 = param3;
        initParam4 = param4;
        initParam5 = param5;
        this.cameraParameters = cameraParameters;
    }
}
