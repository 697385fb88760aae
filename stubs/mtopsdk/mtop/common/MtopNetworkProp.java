// Stand-in for the network options of one mtop call.
package mtopsdk.mtop.common;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    public JsonTypeEnum jsonType;
    public ApiTypeEnum apiType;
    public boolean isInnerOpen;
    public String openAppKey;
    public String ttid;
    /** The account the call is made for, when the app holds several. */
    public String userInfo;
    public int bizId;
    public int wuaFlag = -1;
    public boolean useCache;
    public Map<String, String> requestHeaders = new HashMap<>();
    public Map<String, String> queryParameterMap = new HashMap<>();
    public Object reqContext;
}
