/*
 * Shows the trace-debug status panel on the main thread and flips it between connected and
 * disconnected states. The panel text is picked per TraceDebugMode, and the disconnected state
 * also adds a state view whose exit button exits the App. All work is gated on mIsValid, which is
 * true only when the App had an AppContext at construction. Toggles are ignored until the panel
 * has actually been created on the main thread.
 */
package com.alibaba.ariver.tracedebug.core;

import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tracedebug.R;
import com.alibaba.ariver.tracedebug.view.TraceDebugInfoPanelView;
import com.alibaba.ariver.tracedebug.view.TraceDebugStateView;

/**
 * UI View
 */
public class TraceDebugViewManager {
    private static final String TAG = "AriverTraceDebug:" + TraceDebugViewManager.class.getSimpleName();

    private App                             mApp;
    private AppContext                      mAppContext;
    private TraceDebugInfoPanelView         mPanelView;
    private TraceDebugStateView             mStateView;
    /**
     * Set on the main thread only after the panel view exists.
     */
    private volatile boolean                mIsPanelShow;
    /**
     * False means the next toggle shows the connected state; each toggle inverts it.
     */
    private volatile boolean                mConnStatus;
    private volatile boolean                mIsValid;
    private volatile TraceDebugMode         mTraceDebugMode;
    
    public TraceDebugViewManager(App app, TraceDebugMode traceDebugMode) {
        this.mApp = app;
        this.mAppContext = app.getAppContext();
        this.mIsValid = null == mAppContext ? false : true;
        this.mTraceDebugMode = traceDebugMode;
    }
    
    public void showTraceDebugPanel() {
        if (!mIsValid) {
            return;
        }
        if (!mIsPanelShow) {
            // Panel creation is posted to the main thread, and the shown flag is set there once
            // the view is built.
            ExecutorUtils.runOnMain(mShowPanelAction);
        }
    }
    
    public void toggleTraceDebugPanelStatus() {
        if (mIsValid && mIsPanelShow && mAppContext != null) {
            RVLogger.d(TAG, "toggleTraceDebugPanelStatus...");
            // Starting from false, the first call posts the connected action and sets the flag to
            // true; the next call posts the disconnected action and sets it back to false.
            if (!mConnStatus) {
                ExecutorUtils.runOnMain(mConnectedPanelAction);
            } else {
                ExecutorUtils.runOnMain(mDisconnectedPanelAction);
            }
            // The flag flips at once, although the view update runs later on the main thread.
            mConnStatus = !mConnStatus;
        }
    }
    
    private View.OnClickListener mExitAction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Exiting the App is the only effect of the exit button.
            if (mApp != null) {
                mApp.exit();
            }
        }
    };
    
    private Runnable mShowPanelAction = new Runnable() {
        @Override
        public void run() {
            // The panel starts in the connecting state.
            mPanelView = new TraceDebugInfoPanelView(mAppContext.getContext());
            mPanelView.setStateConnecting(R.string.tiny_trace_debug_connecting);
            mIsPanelShow = true;
        }
    };
    
    private Runnable mConnectedPanelAction = new Runnable() {
        
        // Returns 0 for any mode not listed; the other two lookups below follow the same rule.
        int getPanelTextResourceIdBy(TraceDebugMode traceDebugMode) {
            switch (traceDebugMode) {
                case TRACE_DEBUG:
                    return R.string.tiny_trace_debug_connected;
                case NET_DEBUG:
                    return R.string.tiny_trace_debug_network_connected;
                case EXPERIENCE_DEBUG:
                    return R.string.tiny_trace_debug_experience_connected;
                default:
                    return 0;
            }
        }
        
        @Override
        public void run() {
            mPanelView.setStateConnected(getPanelTextResourceIdBy(mTraceDebugMode));
        }
    };
    
    private Runnable mDisconnectedPanelAction = new Runnable() {
        
        int getPanelTextResourceIdBy(TraceDebugMode traceDebugMode) {
            switch (traceDebugMode) {
                case TRACE_DEBUG:
                    return R.string.tiny_trace_debug_disconnected;
                case NET_DEBUG:
                    return R.string.tiny_trace_debug_network_disconnected;
                case EXPERIENCE_DEBUG:
                    return R.string.tiny_trace_debug_experience_disconnected;
                default:
                    return 0;
            }
        }
        
        int getStateTextResourceIdBy(TraceDebugMode traceDebugMode) {
            switch (traceDebugMode) {
                case TRACE_DEBUG:
                    return R.string.tiny_trace_debug_connect_interrupt;
                case NET_DEBUG:
                    return R.string.tiny_trace_debug_network_connect_interrupt;
                case EXPERIENCE_DEBUG:
                    return R.string.tiny_trace_debug_experience_connect_interrupt;
                default:
                    return 0;
            }
        }
        
        @Override
        public void run() {
            // The panel shows the failure text, then a new state view with the interrupt text and
            // an exit button is made visible.
            mPanelView.setStateConnectFailed(getPanelTextResourceIdBy(mTraceDebugMode));
            mStateView = new TraceDebugStateView(mAppContext.getContext());
            mStateView.setStateText(getStateTextResourceIdBy(mTraceDebugMode));
            mStateView.setVisibility(View.VISIBLE);
            mStateView.setExitListener(mExitAction);
        }
    };
}
