// Stand-in for the mtop gateway SDK: the settings of one client (environment, ttid, session).
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public volatile String ttid;
    public volatile String appKey;
    public volatile String sid;
    public volatile String userId;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
