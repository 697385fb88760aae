/*
 * Collects trace and performance samples for one app and forwards them as JSON messages over a
 * debug WebSocket channel. Each public send path funnels into sendTraceMessage, which wraps the
 * payload as {"type", "data"}. Trace data produced while the channel is not connected is queued,
 * then flushed as one batch ahead of the next trace item sent once connected. setChannel must be
 * called before anything is delivered. Startup reports also schedule an automation message five
 * seconds later.
 */
package com.alibaba.ariver.tracedebug.core;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.bean.TraceDataBean;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelStatus;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * reporter of trace data
 */
public class TraceDataReporter {

    private static final String TAG = "AriverTraceDebug:" + TraceDataReporter.class.getSimpleName();

    /**
     * Static, so one lock is shared by every reporter instance; it only guards flushing the cache
     * and is taken with tryLock, so no caller ever waits on it.
     */
    private static final ReentrantLock mLock = new ReentrantLock();

    private App mApp;
    private TraceDebugWSChannel mChannel;

    /**
     * Both base times stay 0 until their setters run; only the tiny-app base feeds the
     * offset-based sendStartupTime overloads, while the appx base is just stored for the getter.
     */
    private long mTinyAppStartupBaseTime;
    private long mAppxStartupBaseTime;

    /**
     * Trace items queued while disconnected; they are sent together as one list on the next
     * connected traceData send, then cleared.
     */
    private ConcurrentLinkedQueue<Object> mTraceDataCache = new ConcurrentLinkedQueue<>();

    private String mHomePageUrl;
    private String mDefaultClientType;

    public TraceDataReporter(App app) {
        this.mApp = app;
        mHomePageUrl = app.getStartUrl();

        // The client type is read once here, so later changes in the engine are not seen by this
        // reporter.
        mDefaultClientType = RVProxy.get(TraceDebugEngine.class).getClientType();
    }

    /**
     * 包装给视图端的数据格式
     */
    private String packageTraceDebugProtocol(TraceProtocolType type, Object content) {
        JSONObject wrapperPack = new JSONObject();
        wrapperPack.put("type", type);
        wrapperPack.put("data", content);
        return wrapperPack.toJSONString();
    }

    private void sendInstantData(String clientType, String grp, String key, String val, String pageUrl) {
        JSONObject data = new JSONObject();
        // val must be an integer string, otherwise parseInt throws NumberFormatException and
        // nothing is sent; for example "42" from sendCpu yields {"CPU":42,"page":pageUrl}.
        data.put(key, Integer.parseInt(val));
        data.put("page", pageUrl);
        // Instant samples are stamped with the time of sending rather than the time they were
        // measured.
        sendTraceData(TraceDataBean.obtain(clientType, grp,  key, System.currentTimeMillis(), data.toJSONString()));
    }

    public long getAppxStartupBaseTime() {
        return mAppxStartupBaseTime;
    }

    public String getClientType() {
        return mDefaultClientType;
    }

    public String getHomePageUrl() {
        return mHomePageUrl;
    }

    public long getTinyAppStartupBaseTime() {
        return mTinyAppStartupBaseTime;
    }

    protected void sendCpu(String clientType, String val, String pageUrl) {
        sendInstantData(clientType, "P", "CPU", val, pageUrl);
    }

    protected void sendFPS(String clientType, String val, String pageUrl) {
        sendInstantData(clientType, "P", "FPS", val, pageUrl);
    }

    protected void sendMem(String clientType, String val, String pageUrl) {
        sendInstantData(clientType, "P", "MEMORY", val, pageUrl);
    }

    public boolean sendStartupTime(long startTime) {
        // startTime is an offset from the tiny-app base: with base 1000 and offset 250 the range
        // is 1000 to 1250 and STARTUP is reported as "250".
        return sendStartupTime(mDefaultClientType, mTinyAppStartupBaseTime, mTinyAppStartupBaseTime + startTime);
    }

    public void sendTraceData(TraceDataBean traceDataBean) {
        // The bean is turned into its string before recycle, so the text that is sent no longer
        // depends on the bean.
        sendTraceData(traceDataBean.toString());
        traceDataBean.recycle();
    }

    /**
     * 发送不同消息
     */
    protected void sendTraceMessage(TraceProtocolType type, Object data) {
        // Counts as connected only when a channel has been set and reports CONNECTED; otherwise
        // trace data is queued and all other types are dropped.
        boolean isConnected = mChannel != null && mChannel.getStatus() == TraceDebugWSChannelStatus.CONNECTED;
        switch (type) {
            case traceData:
                //采集到的数据
                if (isConnected) {
                    if (!mTraceDataCache.isEmpty()) {
                        try {
                            // tryLock does not wait: if another thread holds the lock, this call
                            // skips the flush and sends only its own item. Emptiness is checked
                            // again after locking, since another thread may have just cleared the
                            // queue.
                            if (mLock.tryLock() && !mTraceDataCache.isEmpty()) {
                                mChannel.sendMessage(packageTraceDebugProtocol(type,
                                        mTraceDataCache));
                                mTraceDataCache.clear();
                            }
                        } catch (Exception e) {
                            RVLogger.e(TAG, "innerSendTraceData error: " + e);
                        } finally {
                            // Needed because tryLock may have failed; unlocking a lock this thread
                            // does not hold would throw IllegalMonitorStateException.
                            if (mLock.isHeldByCurrentThread()) {
                                mLock.unlock();
                            }
                        }
                    }
                    // The current item is always wrapped in a list, so the viewer gets an array
                    // just like a cache flush; a null item becomes an empty list.
                    mChannel.sendMessage(packageTraceDebugProtocol(type, data != null ? Arrays.asList(data) : Arrays.asList()));
                } else {
                    // Queued items go out before the next connected item, which keeps their
                    // original order.
                    mTraceDataCache.offer(data);
                }
                break;

            case autoAudit:
                // autoAudit, getDeviceInfo and refresh are sent only while connected and are never
                // cached.
                if (isConnected) {
                    //自动化指令
                    mChannel.sendMessage(packageTraceDebugProtocol(type, data));
                }
                break;

            case getDeviceInfo:
                if (isConnected) {
                    mChannel.sendMessage(packageTraceDebugProtocol(type, data));
                }
                break;

            case refresh:
                if (isConnected) {
                    mChannel.sendMessage(packageTraceDebugProtocol(type, data));
                }
                break;

            default:
                break;
        }
    }

    public void setAppxStartupBaseTime(long baseTime) {
        mAppxStartupBaseTime = baseTime;
    }

    protected void setChannel(TraceDebugWSChannel channel) {
        this.mChannel = channel;
    }

    public void setTinyAppStartupBaseTime(long baseTime) {
        mTinyAppStartupBaseTime = baseTime;
    }

    public boolean sendStartupTime(String clientType, long startTime) {
        return sendStartupTime(clientType, mTinyAppStartupBaseTime, mTinyAppStartupBaseTime + startTime);
    }

    public boolean sendStartupTime(long startTime, long endTime) {
        return sendStartupTime(mDefaultClientType, startTime, endTime);
    }

    public void sendTraceData(String data) {
        sendTraceMessage(TraceProtocolType.traceData, data);
    }

    public boolean sendStartupTime(String clientType, long startTime, long endTime) {
        JSONObject data = new JSONObject();
        // The duration is stored as a string, unlike the integer values used by sendInstantData.
        data.put("STARTUP", String.valueOf(endTime - startTime));
        data.put("page", mHomePageUrl);
        sendTraceData(TraceDataBean.obtain(clientType, "P", "STARTUP", startTime, endTime, data.toJSONString()));
        //一定时间后，发送自动化指令
        ExecutorUtils.execute(ExecutorType.NORMAL, new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5 * 1000L);
                    sendTraceMessage(TraceProtocolType.autoAudit, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Always returns true; failures in the delayed task are only printed.
        return true;
    }
}
