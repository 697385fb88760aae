// Stand-in for the mtop gateway SDK's request builder: there is no gateway server in this build; a call is answered by the server a test puts in place, else by the messaging server stand-in MtopMessageServer, else it ends with a network error.
package mtopsdk.mtop.intf;

import android.os.Handler;

import java.lang.reflect.Field;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    public static final String NETWORK_ERROR_CODE = "ANDROID_SYS_NETWORK_ERROR";
    public static final String NETWORK_ERROR_MSG = "网络不可用：没有可连接的服务端";

    protected Mtop mtopInstance;
    protected MtopRequest request;
    protected MethodEnum method = MethodEnum.GET;
    protected int socketTimeout;
    protected int connectionTimeout;
    protected int retryTimes;
    protected Handler handler;

    public MtopBuilder(Mtop mtop, MtopRequest request) {
        this.mtopInstance = mtop;
        this.request = request;
    }

    public MtopBuilder(Mtop mtop, IMTOPDataObject data) {
        this(mtop, toRequest(data));
    }

    /** A call carrying the app's ttid. */
    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this(mtop, request);
        mtopProp.ttid = ttid;
    }

    public MtopBuilder(Mtop mtop, IMTOPDataObject data, String ttid) {
        this(mtop, toRequest(data), ttid);
    }

    /** inputDo: a data object of any class, read as an IMTOPDataObject is. */
    public MtopBuilder(Mtop mtop, Object inputDo, String ttid) {
        this(mtop, inputDo instanceof IMTOPDataObject ? toRequest((IMTOPDataObject) inputDo) : objectToRequest(inputDo), ttid);
    }

    /** On the default mtop instance. */
    public MtopBuilder(MtopRequest request, String ttid) {
        this(Mtop.instance(null, ttid), request, ttid);
    }

    public MtopBuilder(IMTOPDataObject data, String ttid) {
        this(Mtop.instance(null, ttid), data, ttid);
    }

    public MtopBuilder(Object inputDo, String ttid) {
        this(Mtop.instance(null, ttid), inputDo, ttid);
    }

    private static MtopRequest objectToRequest(Object data) {
        MtopRequest request = new MtopRequest();
        if (data != null) {
            request.setApiName(readField(data, "API_NAME"));
            request.setVersion(readField(data, "VERSION"));
            request.dataParams = readParams(data);
            request.setData(new org.json.JSONObject(request.dataParams).toString());
        }
        return request;
    }

    /** The account the call is made for (apps holding several accounts). */
    public MtopBuilder setUserInfo(String userInfo) {
        mtopProp.userInfo = userInfo;
        return this;
    }

    /**
     * A data object names its api in the API_NAME and VERSION fields.
     */
    public static MtopRequest toRequest(IMTOPDataObject data) {
        if (data instanceof MtopRequest) {
            return (MtopRequest) data;
        }
        MtopRequest request = new MtopRequest();
        if (data != null) {
            request.setApiName(readField(data, "API_NAME"));
            request.setVersion(readField(data, "VERSION"));
            request.dataParams = readParams(data);
            request.setData(new org.json.JSONObject(request.dataParams).toString());
        }
        return request;
    }

    /**
     * The other instance fields that are set are the call's parameters, sent as strings.
     */
    private static java.util.Map<String, String> readParams(Object data) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        for (Class<?> c = data.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || name.equals("API_NAME") || name.equals("VERSION") || name.equals("NEED_ECODE")
                        || name.equals("NEED_SESSION") || params.containsKey(name)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(data);
                    if (value != null) {
                        params.put(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    // a field that cannot be read is not sent
                }
            }
        }
        return params;
    }

    private static String readField(Object data, String name) {
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(data);
                return value == null ? null : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        this.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        this.connectionTimeout = timeout;
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    /** Network options of the call: protocol, response format, headers, open-API key. */
    public final mtopsdk.mtop.common.MtopNetworkProp mtopProp = new mtopsdk.mtop.common.MtopNetworkProp();

    public MtopBuilder protocol(mtopsdk.mtop.domain.ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder setJsonType(mtopsdk.mtop.domain.JsonTypeEnum jsonType) {
        mtopProp.jsonType = jsonType;
        return this;
    }

    public MtopBuilder headers(java.util.Map<String, String> headers) {
        if (headers != null) {
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.wuaFlag = 0;
        return this;
    }

    public MtopBuilder useWua(int wuaFlag) {
        mtopProp.wuaFlag = wuaFlag;
        return this;
    }

    /** the business the call is counted under */
    protected int bizId;

    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder useCache() {
        mtopProp.useCache = true;
        return this;
    }

    public MtopBuilder addOpenApiParams(String key, String value) {
        if (key != null) {
            mtopProp.queryParameterMap.put(key, value);
        }
        return this;
    }

    public MtopBuilder handler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    private final java.util.List<mtopsdk.mtop.common.MtopListener> listeners = new java.util.ArrayList<>();

    public MtopBuilder addListener(mtopsdk.mtop.common.MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Handed back to the listeners with the answer. */
    public MtopBuilder reqContext(Object context) {
        mtopProp.reqContext = context;
        return this;
    }

    /**
     * Sends the call on a background thread; its finish listeners get the answer on the handler
     * (the main thread by default) unless the returned ApiID cancelled the call first.
     */
    public mtopsdk.mtop.common.ApiID asyncRequest() {
        final java.util.concurrent.atomic.AtomicBoolean cancelled = new java.util.concurrent.atomic.AtomicBoolean();
        final Handler target = handler != null ? handler : new Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled.get()) {
                            return;
                        }
                        for (mtopsdk.mtop.common.MtopListener listener : new java.util.ArrayList<>(listeners)) {
                            if (listener instanceof mtopsdk.mtop.common.MtopCallback.MtopFinishListener) {
                                ((mtopsdk.mtop.common.MtopCallback.MtopFinishListener) listener)
                                        .onFinished(new mtopsdk.mtop.common.MtopFinishEvent(response), mtopProp.reqContext);
                            }
                        }
                    }
                });
            }
        }, "mtop-request").start();
        return new mtopsdk.mtop.common.ApiID(new Runnable() {
            @Override
            public void run() {
                cancelled.set(true);
            }
        });
    }

    /** The gateway server that a test puts in place (answers by api and version); none in the program. */
    static volatile java.util.function.BiFunction<String, String, MtopResponse> sTestServer;

    /**
     * Sends the call and waits for its answer.
     */
    public MtopResponse syncRequest() {
        String api = request == null ? null : request.getApiName();
        String v = request == null ? null : request.getVersion();
        java.util.function.BiFunction<String, String, MtopResponse> server = sTestServer;
        MtopResponse answer = server == null ? null : server.apply(api, v);
        if (answer != null) {
            return answer;
        }
        answer = MtopMessageServer.answer(request);
        if (answer != null) {
            return answer;
        }
        return new MtopResponse(api, v, NETWORK_ERROR_CODE, NETWORK_ERROR_MSG);
    }
}
