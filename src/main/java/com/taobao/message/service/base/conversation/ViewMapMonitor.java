/*
 * Reports conversation-loading metrics through MsgMonitor under the "conversation" module. commit
 * is the entry point: it registers two monitor points once, then sends a view-map versus
 * conversation count status and the load time, first-load time and size. The public static fields
 * are shared state that the shown code does not read; commit's parameters shadow them.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.kit.util.MsgMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewMapMonitor {
    public static final String MODULE_CONVERSATION = "conversation";
    public static final String POINT_LOAD_CONVERSATION_STATUS = "conversation_view_map_load_status";
    public static final String POINT_LOAD_CONVERSATION = "conversation_load";
    public static final String SIZE_STATUS = "size_status";
    public static final String LOAD_SIZE = "load_size";
    public static final String LOAD_TIME = "load_time";
    public static final String FIRST_LOAD_TIME = "first_load_time";
    public static final String DATA_SOURCE = "dataSource";

    public static int viewMapSize;
    public static int conversationSize;
    public static long loadConversationOnDataTime;

    /**
     * Set only after both register calls have run, so later calls to registerMonitor return at
     * once.
     */
    private static boolean isRegister;

    public static void registerMonitor() {
        if (isRegister) {
            return;
        }

        // The status point has no dimensions and a single measure, SIZE_STATUS.
        List<String> dimension = new ArrayList<>();
        List<String> measure = new ArrayList<>();
        measure.add(SIZE_STATUS);
        MsgMonitor.register(MODULE_CONVERSATION, POINT_LOAD_CONVERSATION_STATUS, dimension, measure);

        // New lists are built rather than clearing the ones just handed to the first register
        // call. The load point is keyed by DATA_SOURCE and carries three measures.
        dimension = new ArrayList<>();
        dimension.add(DATA_SOURCE);
        measure = new ArrayList<>();
        measure.add(LOAD_TIME);
        measure.add(FIRST_LOAD_TIME);
        measure.add(LOAD_SIZE);
        MsgMonitor.register(MODULE_CONVERSATION, POINT_LOAD_CONVERSATION, dimension, measure);

        isRegister = true;
    }

    /**
     * Only mismatches are reported, and nothing is sent when conversationSize is 0 or both counts
     * are equal. For example, 12 view maps against 10 conversations gives status 1, and 8 against
     * 10 gives -1.
     */
    private static void commitLoadState(int viewMapSize, int conversationSize) {
        if (conversationSize == 0 || viewMapSize == conversationSize) {
            return;
        }
        // args stays empty because the status point was registered with no dimensions.
        Map<String, String> args = new HashMap<>();
        Map<String, Double> statisticsMap = new HashMap<>();
        int status = 0;
        if (viewMapSize > conversationSize) {
            status = 1;// more
        } else if (viewMapSize < conversationSize) {
            status = -1;// less
        }
        statisticsMap.put(SIZE_STATUS, (double) status);
        MsgMonitor.commitStat(MODULE_CONVERSATION, POINT_LOAD_CONVERSATION_STATUS, args, statisticsMap);
    }

    /**
     * The report is skipped when the load time is zero or negative or the size is negative.
     * loadFirstViewMapTime is not checked, so it is sent as given.
     */
    private static void commitLoadTimeAndSize(long viewMapSize, long loadViewMapTime,
        long loadFirstViewMapTime) {
        if (loadViewMapTime <=0 || viewMapSize<0){
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put(DATA_SOURCE, "ampAll");
        Map<String, Double> statisticsMap = new HashMap<>();

        statisticsMap.put(LOAD_TIME, (double) loadViewMapTime);
        statisticsMap.put(LOAD_SIZE, (double) viewMapSize);
        statisticsMap.put(FIRST_LOAD_TIME, (double) loadFirstViewMapTime);
        MsgMonitor.commitStat(MODULE_CONVERSATION, POINT_LOAD_CONVERSATION, args, statisticsMap);
    }

    /**
     * Registration must run before the commits; each call checks the flag, so only the first call
     * registers anything.
     */
    public static void commit(final int viewMapSize, final int conversationSize, final long loadViewMapTime,
                              final long loadFirstViewMapTime) {
        registerMonitor();

        commitLoadState(viewMapSize, conversationSize);

        commitLoadTimeAndSize(viewMapSize, loadViewMapTime, loadFirstViewMapTime);
    }
}
