/*
 * Sends system-level diagnostic hits under Module_System. One reports how many pointers are down
 * on a touch event; the other reports an adapter position for which no view holder was found. Each
 * method builds a custom hit and sends it at once.
 */
package com.taobao.taopai.business.ut;

import android.view.MotionEvent;

import com.ut.mini.UTHitBuilders;

public class SystemModuleTracker extends ModuleTracker {

    public static final SystemModuleTracker INSTANCE = new SystemModuleTracker();

    public SystemModuleTracker() {
        super("Module_System", "a211st.12036412");
    }

    /**
     * @param event
     */
    public void trackPointerDown(MotionEvent event) {
        // With two fingers on screen, pointerCount is sent as "2".
        UTHitBuilders.UTHitBuilder builder = super.customBuilder("MotionEvent_PointerDown_PointerCount");
        builder.setProperty("pointerCount", event.getPointerCount() + "");
        super.sendHit(builder);
    }

    /**
     * @param position
     */
    public void trackViewHolderNull(int position) {
        UTHitBuilders.UTHitBuilder builder = super.customBuilder("RecyclerView_findViewHolderForAdapterPosition_Null");
        // The position is sent as a decimal string.
        builder.setProperty("position", position + "");
        super.sendHit(builder);
    }
}
