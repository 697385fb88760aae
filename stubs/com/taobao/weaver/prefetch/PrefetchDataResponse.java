// Stand-in for a prefetch lookup answer: its timing record (d) and the data found (e).
package com.taobao.weaver.prefetch;

import java.util.Map;

public class PrefetchDataResponse {
    public PerformanceData d;
    public Map<String, Object> e;
}
