/*
 * Collects performance records in memory and logs them. Each adapter stores stages, events,
 * statistics, properties and business maps in one ordered map under prefixed keys. onEnd writes
 * the whole record to the Android log under the "WMLApm" tag.
 */
package com.taobao.windmill.service;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Performance records of the container (launch and page): each adapter gathers the stages,
 * statistics, properties and business data of one run and writes them to the log when it ends.
 */
public class WMLApmGenerateServiceImpl implements IWMLApmGenerateService {

    @Override
    public IWindmillApmAdapter createWindmillApmAdapterByType(String type) {
        // Each call returns a new, separate record. Records share no state.
        return new ApmRecord(type);
    }

    static class ApmRecord implements IWindmillApmAdapter {
        private final String type;
        private String session;
        /**
         * Insertion order is kept, so the log lists values in the order they were first recorded.
         * Repeating a key replaces its value but keeps its position. The prefixes such as "stage."
         * and "stat." keep equal names of different kinds from colliding.
         */
        final Map<String, Object> values = new LinkedHashMap<>();

        ApmRecord(String type) {
            this.type = type;
        }

        @Override
        public void onStart() {
            onStage("start", System.currentTimeMillis());
        }

        @Override
        public void onStart(String session) {
            // The session is set before the start stage. A record started with the no-argument
            // onStart logs its session as "null".
            this.session = session;
            onStart();
        }

        @Override
        public void onEvent(String name, Object value) {
            values.put("event." + name, value);
        }

        @Override
        public void addStatistic(String name, double value) {
            values.put("stat." + name, value);
        }

        @Override
        public void addProperty(String name, Object value) {
            values.put("prop." + name, value);
        }

        @Override
        public void addBiz(String bizId, Map<String, Object> properties) {
            values.put("biz." + bizId, properties);
        }

        @Override
        public void addBizStage(String bizId, Map<String, Object> stages) {
            values.put("bizStage." + bizId, stages);
        }

        @Override
        public void addBizAbTest(String bizId, Map<String, Object> abTest) {
            values.put("bizAbTest." + bizId, abTest);
        }

        @Override
        public void onStage(String name, long time) {
            values.put("stage." + name, time);
        }

        @Override
        public void onStop() {
            // Stop and end are separate stages. onStop only records a time and does not log.
            onStage("stop", System.currentTimeMillis());
        }

        @Override
        public void onEnd() {
            onStage("end", System.currentTimeMillis());
            // The line looks like "launch/s1 {stage.start=…, stat.x=…, stage.end=…}". The map is
            // not cleared, so a second onEnd logs again with a newer end time.
            Log.i("WMLApm", type + "/" + session + " " + values);
        }
    }
}
