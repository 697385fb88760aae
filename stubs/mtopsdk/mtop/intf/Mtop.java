// Stand-in for the mtop gateway SDK: one client per instance id; there is no gateway server in this build.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopConfig;

/**
 * Keeps one client per instance id in a static map. The first instance call for an id creates the
 * client with the application context. Later calls fill in a missing context and overwrite the
 * ttid when one is given.
 */
public class Mtop {
    private static final Map<String, Mtop> instances = new HashMap<>();

    private final String instanceId;
    private Context context;
    private final MtopConfig config;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
        this.config = new MtopConfig(instanceId);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(Context context) {
        return instance("INNER", context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance("INNER", context, ttid);
    }

    public static synchronized Mtop instance(String instanceId, Context context, String ttid) {
        Mtop mtop = instances.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId, context == null ? null : context.getApplicationContext());
            instances.put(instanceId, mtop);
        } else if (mtop.context == null && context != null) {
            mtop.context = context.getApplicationContext();
        }
        if (ttid != null) {
            mtop.config.ttid = ttid;
        }
        return mtop;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public MtopConfig getMtopConfig() {
        return config;
    }

    public String getTtid() {
        return config.ttid;
    }

    /** A call of request; the ttid of the call is that of this instance in this stand-in. */
    public MtopBuilder build(mtopsdk.mtop.domain.MtopRequest request, String ttid) {
        return new MtopBuilder(this, request);
    }

    public Mtop registerTtid(String ttid) {
        config.ttid = ttid;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        config.sid = sid;
        config.userId = userId;
        return this;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            config.envMode = envMode;
        }
        return this;
    }
}
