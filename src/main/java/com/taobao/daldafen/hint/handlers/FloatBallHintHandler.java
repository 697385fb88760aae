/*
 * Passes float-ball hint events straight to the hint, which handles them itself. One instance is
 * created on the first getInstance call, and a hint of any other type throws ClassCastException at
 * the cast.
 */
package com.taobao.daldafen.hint.handlers;

import com.daldafen.lite.core.hint.HintEvent;
import com.daldafen.lite.core.hint.IHint;

public class FloatBallHintHandler {

    private static class FloatBallHandlerHolder {
        private static FloatBallHintHandler instance = new FloatBallHintHandler();
    }

    public static FloatBallHintHandler getInstance() {
        return FloatBallHandlerHolder.instance;
    }

    private FloatBallHintHandler() {

    }

    public void handleHint(IHint hints, HintEvent event) {
        IHint.FloatBallHint floatBalllhint = (IHint.FloatBallHint) hints;
        floatBalllhint.handleEvent(event);
    }
}
