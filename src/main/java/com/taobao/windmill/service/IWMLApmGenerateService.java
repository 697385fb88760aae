/*
 * Supplies APM adapters selected by a type string. Each adapter records start, stage, stop and end
 * events, along with statistics, properties and business, stage and A/B test maps.
 */
package com.taobao.windmill.service;

import java.util.Map;

public interface IWMLApmGenerateService {
    IWindmillApmAdapter createWindmillApmAdapterByType(String type);

    interface IWindmillApmAdapter {
        void onEvent(String s, Object o);
        void onEnd();

        void onStart(String s);

        void addStatistic(String s, double v);

        void addProperty(String s, Object o);

        void onStart();

        void onStop();

        void addBiz(String s, Map<String, Object> map);

        void addBizStage(String s, Map<String, Object> map);

        void addBizAbTest(String s, Map<String, Object> map);

        /**
         * Records a named stage together with a long value.
         */
        void onStage(String s, long l);
    }
}
