/*
 * Predicts which render page URL is worth pre-building by counting how often each query-stripped
 * render URL has been opened. recordRenderUrl runs inside a RunnableTask: it adds a timestamped
 * Record to a list saved as JSON through SPUtils, raises an in-memory count for the URL and
 * recomputes the winner. measureMaxWeightUrl builds the counts from the saved list on its first
 * run, seeding the main render URL with a configured weight, and later only rescans the counts.
 * getMaxWeightUrl returns the last winner or the main URL, and RenderPool pre-builds that URL.
 * Remote config can turn prediction off and can supply the main URL and its weight.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.utils.DowngradeUtils;
import com.taobao.windmill.bundle.container.utils.RunnableTask;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenderPredictor {

    /**
     * One visit: the query-stripped URL and the time it was recorded in epoch milliseconds. The
     * no-argument constructor lets fastjson rebuild records from the saved JSON.
     */
    private static class Record implements Serializable {
        public String renderUrl;
        public long timeStamp;

        public Record() {

        }

        public Record(String renderUrl, long timeStamp) {
            this.renderUrl = renderUrl;
            this.timeStamp = timeStamp;
        }
    }


    private static final String MAIN_RENDER_URL =
            "https://g.alicdn.com/code/npm/miniapp-framework/0.1.74/dist/native/renderer.html";
    /**
     * Five days in milliseconds: 24*60*60*1000*5 = 432,000,000, which still fits in an int before
     * widening to long.
     */
    private static final long MAX_RECORD_TIME = 24 * 60 * 60 * 1000 * 5;
    /**
     * Seed count for the main render URL when config gives no usable weight; the weight also caps
     * how many records are kept, at weight * 10.
     */
    private static final int DEFAULT_RENDER_URL_WEIGHT = 2;

    private static RenderPredictor mInstance;
    /**
     * Newest first, because recordRenderUrl inserts at index 0; null until initRenderUrlRecordList
     * runs.
     */
    private List<Record> mRenderUrlRecordList;
    /**
     * Count per URL; null means not measured yet, which makes measureMaxWeightUrl rebuild it from
     * the saved records.
     */
    private Map<String, Integer> mFilterRecordMap;
    private String mMaxWeightUrl;

    private RenderPredictor() {

    }

    public static RenderPredictor getInstance() {
        if (mInstance == null) {
            mInstance = new RenderPredictor();
        }
        return mInstance;
    }

    /**
     * Uses the "renderUrl" config value when it is non-empty, otherwise MAIN_RENDER_URL.
     */
    public static String getMainRenderUrl() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        String mainRenderUrl = null;
        if (configService != null) {
            Map<String, String> configs = configService.getConfigsByGroup("group_windmill_performance");
            if (configs != null && !configs.isEmpty()) {
                String renderUrl = configs.get("renderUrl");
                mainRenderUrl = renderUrl;
            }
        }
        return TextUtils.isEmpty(mainRenderUrl) ? MAIN_RENDER_URL : mainRenderUrl;
    }

    /**
     * A missing or non-numeric "defaultRenderUrlWeight" makes parseInt throw, which keeps the
     * default 2.
     */
    private static int getMainRenderUrlWeight() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        int weight = DEFAULT_RENDER_URL_WEIGHT;
        if (configService != null) {
            Map<String, String> configs = configService.getConfigsByGroup("group_windmill_performance");
            if (configs != null && !configs.isEmpty()) {
                String weightStr = configs.get("defaultRenderUrlWeight");
                try {
                    weight = Integer.parseInt(weightStr);
                } catch (Exception e) {
                }
            }
        }
        return weight;
    }

    /**
     * Loads the saved list once, and later calls return the same list. Saved text that fastjson
     * can't parse is overwritten with an empty string, so the next load starts with no records.
     */
    private List<Record> initRenderUrlRecordList() {
        if (mRenderUrlRecordList == null) {
            mRenderUrlRecordList = new ArrayList<Record>();
            String json = SPUtils.readString(WML.getInstance().getApplicationContext(), "renderUrlRecordList", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<Record> records = JSON.parseObject(json, new TypeReference<List<Record>>() {
                    });
                    if (records != null && !records.isEmpty()) {
                        mRenderUrlRecordList.addAll(records);
                    }
                } catch (Exception e) {
                    SPUtils.writeString(WML.getInstance().getApplicationContext(), "renderUrlRecordList", "");
                }


            }
        }
        return mRenderUrlRecordList;
    }

    private static boolean isClosePredict() {
        IWMLRemoteConfigService configService = WML.getInstance().getService(IWMLRemoteConfigService.class);
        if (configService != null) {
            Map<String, String> configs = configService.getConfigsByGroup("group_windmill_performance");
            if (configs != null && !configs.isEmpty()) {
                String flag = configs.get("closeRenderUrlPredict");
                if (TextUtils.equals("true", flag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The loop keeps the last three-part dotted number in the URL: for "a/2.0.1/0.1.74/x" the
     * version is 0.1.74, which passes. A URL with no such number, or a comparison that throws,
     * counts as unsupported.
     */
    static boolean isSupportLazyLoad(String url) {
        String reg = "\\d+(\\.\\d+){2}";

        String version = "";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            version = matcher.group();
        }

        if (!TextUtils.isEmpty(version)) {
            boolean result = false;
            try {
                result = DowngradeUtils.compare(">=", version, "0.1.68");
                return result;
            } catch (Exception e) {
                return result;
            }
        }

        return false;
    }

    /**
     * An empty list is never written, so emptying it in memory leaves the previously saved JSON in
     * place.
     */
    private void write2Local() {
        if (mRenderUrlRecordList == null) {
            return;
        }

        if (mRenderUrlRecordList.isEmpty()) {
            return;
        }
        String json = JSON.toJSONString(mRenderUrlRecordList);
        SPUtils.writeString(WML.getInstance().getApplicationContext(), "renderUrlRecordList", json);
    }

    /**
     * Computes nothing itself: it returns the winner from the last measureMaxWeightUrl, or the
     * main URL when none has been computed or when the pool or prediction is switched off.
     */
    public String getMaxWeightUrl() {
        String defaultUrl = getMainRenderUrl();
        if (RenderPool.isCloseRenderPool() || isClosePredict()) {
            return defaultUrl;
        }
        return TextUtils.isEmpty(mMaxWeightUrl) ? defaultUrl : mMaxWeightUrl;
    }

    /**
     * On the first run this trims and counts the saved records; on later runs it only rescans the
     * counts. Either way, the result is also cached in mMaxWeightUrl.
     */
    public String measureMaxWeightUrl(String defaultRenderUrl) throws Exception {
        mMaxWeightUrl = defaultRenderUrl;
        if (mFilterRecordMap == null) {
            List<Record> recordList = initRenderUrlRecordList();

            Iterator<Record> iterator = recordList.iterator();

            int maxWeightNum = 0;

            int weight = getMainRenderUrlWeight();

            // With the default weight 2, at most 20 records from the last five days are kept.
            // Older records, and any beyond the twentieth kept one, are removed from the list.
            int effectCount = weight * 10;
            int effectCountTmp = 0;
            long now = System.currentTimeMillis();

            mFilterRecordMap = new ConcurrentHashMap<>();
            // The seed doesn't raise maxWeightNum, which starts at 0, so the first surviving
            // record takes the lead. The main URL wins this pass only when no record survives or
            // when its own records lift it past the others. With weight 2 and records B, A, B: B
            // reaches 1 and leads, A ties at 1 and doesn't replace it, then B reaches 2, so B is
            // returned.
            mFilterRecordMap.put(defaultRenderUrl, weight);

            while (iterator.hasNext()) {
                Record record = iterator.next();
                if (now - record.timeStamp > MAX_RECORD_TIME) {
                    iterator.remove();
                    continue;
                }

                if (effectCountTmp >= effectCount) {
                    iterator.remove();
                    continue;
                }

                if (mFilterRecordMap.containsKey(record.renderUrl)) {
                    int c = mFilterRecordMap.get(record.renderUrl) + 1;
                    mFilterRecordMap.put(record.renderUrl, c);
                } else {
                    mFilterRecordMap.put(record.renderUrl, 1);
                }

                if (maxWeightNum < mFilterRecordMap.get(record.renderUrl)) {
                    maxWeightNum = mFilterRecordMap.get(record.renderUrl);
                    mMaxWeightUrl = record.renderUrl;
                }
                effectCountTmp++;
            }
        } else {
            // Later runs pick the strictly largest count, seed included; on a tie, the key met
            // first in ConcurrentHashMap iteration wins, and that iteration has no defined order.
            int maxWeightNumTmp = 0;
            for (String key : mFilterRecordMap.keySet()) {
                int count = mFilterRecordMap.get(key);
                if (maxWeightNumTmp < count) {
                    maxWeightNumTmp = count;
                    mMaxWeightUrl = key;
                }
            }
        }

        return mMaxWeightUrl;
    }

    /**
     * Returns at once, since counting and saving happen inside a task built by RunnableTask; any
     * exception in that task is dropped.
     */
    public void recordRenderUrl(final String url) {
        if (RenderPool.isCloseRenderPool()) {
            return;
        }

        if (isClosePredict()) {
            return;
        }

        Runnable t = new Runnable() {
            @Override
            public void run() {
                try {
                    // This first measure also loads mRenderUrlRecordList, which the add below
                    // needs to be non-null.
                    if (mFilterRecordMap == null) {
                        measureMaxWeightUrl(getMainRenderUrl());
                    }
                    Uri uri = Uri.parse(url);
                    String renderUrl = uri.buildUpon().clearQuery().build().toString();
                    if (!isSupportLazyLoad(renderUrl)) {
                        return;
                    }

                    // The in-memory count keeps growing with each visit; trimming to the recent
                    // window happens only when the counts are rebuilt from the saved list while
                    // the map is null.
                    if (mFilterRecordMap.containsKey(renderUrl)) {
                        int c = mFilterRecordMap.get(renderUrl) + 1;
                        mFilterRecordMap.put(renderUrl, c);
                    } else {
                        mFilterRecordMap.put(renderUrl, 1);
                    }

                    mRenderUrlRecordList.add(0, new Record(renderUrl, System.currentTimeMillis()));

                    write2Local();
                    // The map is set by now, so this only rescans the counts and updates
                    // mMaxWeightUrl for getMaxWeightUrl.
                    measureMaxWeightUrl(getMainRenderUrl());
                } catch (Exception e) {
                }

            }
        };

        new RunnableTask.TaskBuilder().addRunnable(t).build().execute();

    }
}
