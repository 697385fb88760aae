/*
 * Shows PopLayer's locally stored data in a console tab and lets the user view or wipe it. The
 * constructor inflates a layout and sends every clickable row to one onClick, which branches on
 * the view id. Display branches read a file or preference map and show its text in a scrolling
 * dialog raised as an overlay window. Clear branches call the matching helper's clear method and
 * then show a toast. If no inflater is available, the constructor returns early and leaves all
 * fields null, with no listeners set.
 */
package com.alibaba.poplayerconsole.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.info.PoplayerInfoSharePreference;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.increment.PopIncrementalConfigsFileHelper;
import com.alibaba.poplayer.info.misc.PopMiscInfoFileHelper;
import com.alibaba.poplayer.info.mock.PopLayerMockManager;
import com.alibaba.poplayer.utils.PopLayerSharedPrererence;
import com.alibaba.poplayer.utils.Utils;
import com.alibaba.poplayerconsole.R;
import com.alibaba.poplayerconsole.lib.Window;

import java.util.Map;

/**
 * 本地数据页：查看并清除 Native 持久化数据（增量配置、千分比、弹出次数、频次、Mock）。
 */
public class PopLayerNativeDataView extends ScrollView implements ILogView, View.OnClickListener {

    /**
     * Display triggers: five open a data dialog, and the stop_mock row turns mocking off.
     */
    private View mStopMockView;
    private View mIncrementalView;
    private View mEnablePercentView;
    private View mPopTimesView;
    private View mMockDataView;
    private View mFrequencyView;

    /**
     * Clear buttons; each handler briefly disables the matching display row while its data is
     * being cleared.
     */
    private View mClearEnablePercentView;
    private View mClearPopTimesView;
    private View mClearFrequencyView;

    public PopLayerNativeDataView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returning here skips the inflate and listener setup, so the tab stays empty and onClick
        // can never be reached.
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.console_native_data, this, true);
        mStopMockView = this.findViewById(R.id.stop_mock);
        mIncrementalView = this.findViewById(R.id.incremental_data);
        mEnablePercentView = this.findViewById(R.id.enable_percent_data);
        mPopTimesView = this.findViewById(R.id.pop_times_data);
        mMockDataView = this.findViewById(R.id.mock_data);
        mFrequencyView = this.findViewById(R.id.frequency_data);

        mClearEnablePercentView = this.findViewById(R.id.enable_percent_clear);
        mClearPopTimesView = this.findViewById(R.id.pop_times_clear);
        mClearFrequencyView = this.findViewById(R.id.frequency_clear);
        // All nine views share this one listener, so any new row added to the layout needs its own
        // id branch in onClick.
        mStopMockView.setOnClickListener(this);
        mIncrementalView.setOnClickListener(this);
        mEnablePercentView.setOnClickListener(this);
        mPopTimesView.setOnClickListener(this);
        mMockDataView.setOnClickListener(this);
        mFrequencyView.setOnClickListener(this);
        mClearEnablePercentView.setOnClickListener(this);
        mClearPopTimesView.setOnClickListener(this);
        mClearFrequencyView.setOnClickListener(this);
    }

    /**
     * Left empty because each click reads fresh data, so there is nothing to refresh between
     * updates.
     */
    @Override
    public void update(Window window) throws Throwable {

    }

    /**
     * Nothing to release: dialogs are created per click and no listeners or resources are held
     * beyond the inflated views.
     */
    @Override
    public void destoryView() {

    }

    @Override
    public String getTitle() {
        // Tab label, meaning "local data".
        return "本地数据";
    }

    @Override
    public View getView() {
        // The view itself is the tab content handed back to the console.
        return this;
    }

    @Override
    public void onClick(View view) {
        // Built with the application context, so the dialog has no activity window token; this is
        // why each display branch sets an overlay window type before show(). The dialog is created
        // before branching, so the stop and clear branches build one that is never shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext().getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT).setTitle("Native Data");
        AlertDialog dialog = builder.create();

        // Nesting tv inside ll inside scrollView lets long JSON or file text scroll inside the
        // dialog.
        ScrollView scrollView = new ScrollView(dialog.getContext());
        LinearLayout ll = new LinearLayout(dialog.getContext());
        ll.setPadding(20, 20, 20, 20);
        TextView tv = new TextView(dialog.getContext());
        tv.setTextSize(14);

        // Each branch matches exactly one layout id; a click from an unmatched view does nothing
        // beyond building the unused dialog.
        if (view.getId() == R.id.stop_mock) {
            //停止Mock
            try {
                PopLayerMockManager mPopLayerMockManager = PopLayerMockManager.instance();
                // Passing false with null and zero arguments switches mocking off; any throwable
                // is only printed, so on failure no toast appears.
                mPopLayerMockManager.setMock(false, null, false, false, 0L, null);
                Toast.makeText(getContext(), "mock已关闭", Toast.LENGTH_SHORT).show();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        } else if (view.getId() == R.id.incremental_data) {
            // readFile result is shown as-is; a null or empty result falls through to the
            // placeholder message.
            String incrementalConfigs = Utils.readFile(PopIncrementalConfigsFileHelper.instance().getFilePath(2));
            if (!TextUtils.isEmpty(incrementalConfigs)) {
                tv.setText("Page incremental Data::\n" + incrementalConfigs + "\n\r\n");
            } else {
                tv.setText("Configuration incremental data is null");
            }

            ll.addView(tv);
            scrollView.addView(ll);
            dialog.setView(scrollView);
            // TYPE_APPLICATION_OVERLAY is required for app overlay windows from Android O (API
            // 26); older releases use TYPE_SYSTEM_ALERT. Without a window type, showing a dialog
            // from an application context fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }
            dialog.show();
        } else if (view.getId() == R.id.enable_percent_data) {
            //enablePercent
            String enablePercent = Utils.readFile(PopMiscInfoFileHelper.instance().getFilePath(2));
            // Same empty-check pattern as the incremental branch, but the source is the misc info
            // file.
            if (!TextUtils.isEmpty(enablePercent)) {
                tv.setText("Page Enable Percent Data::\n" + enablePercent + "\n\r\n");
            } else {
                tv.setText("Configuration enable percent and other data is null");
            }

            ll.addView(tv);
            scrollView.addView(ll);
            dialog.setView(scrollView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }
            dialog.show();
        } else if (view.getId() == R.id.pop_times_data) {
            //弹出次数
            Map<String, ?> popCount = PopLayerSharedPrererence.getAllData();
            // A null map ends the click silently with no dialog. A non-null empty map serializes
            // to "{}", so the placeholder text below shows only if serialization yields an empty
            // string.
            if (popCount == null) {
                return;
            }
            // fastjson turns the whole preference map into one JSON object string, with keys taken
            // from the stored entries.
            String popCountString = JSON.toJSONString(popCount);

            if (!TextUtils.isEmpty(popCountString)) {
                tv.setText("Pop times Data::\n" + popCountString + "\n\r\n");
            } else {
                tv.setText("Configuration pop times data is null");
            }

            ll.addView(tv);
            scrollView.addView(ll);
            dialog.setView(scrollView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }
            dialog.show();
        } else if (view.getId() == R.id.frequency_data) {
            //频次
            String frequencyStr = Utils.readFile(PopFrequencyInfoFileHelper.instance().getFilePath());

            // Frequency data is read from the file path that the frequency helper itself reports,
            // with no argument.
            if (!TextUtils.isEmpty(frequencyStr)) {
                tv.setText("Page Frequency Data::\n" + frequencyStr + "\n\r\n");
            } else {
                tv.setText("Configuration frequency data is null");
            }

            ll.addView(tv);
            scrollView.addView(ll);
            dialog.setView(scrollView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }
            dialog.show();
        } else if (view.getId() == R.id.mock_data) {
            //mock related data
            Map<String, ?> mockRelatedInfo = PoplayerInfoSharePreference.getMockData();
            // As with pop counts, a null map returns without a dialog, while an empty map still
            // produces a dialog showing "{}".
            if (mockRelatedInfo == null) {
                return;
            }
            String mockRelatedInfoString = JSON.toJSONString(mockRelatedInfo);

            if (!TextUtils.isEmpty(mockRelatedInfoString)) {
                tv.setText("Mock Related Data::\n" + mockRelatedInfoString + "\n\r\n");
            } else {
                tv.setText("Configuration pop times data is null");
            }

            ll.addView(tv);
            scrollView.addView(ll);
            dialog.setView(scrollView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }
            dialog.show();
        } else if (view.getId() == R.id.enable_percent_clear) {
            // Disabling the display row stops it from opening a dialog while
            // clearConfigPercentInfo runs; clicks are re-enabled once the call returns, and the
            // toast then confirms that per-mille data was cleared.
            mEnablePercentView.setClickable(false);

            PopMiscInfoFileHelper.instance().clearConfigPercentInfo();

            mEnablePercentView.setClickable(true);
            Toast.makeText(getContext(), "千分比数据已清除", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.pop_times_clear) {
            mPopTimesView.setClickable(false);

            // Clears only the stored pop counts through the preference helper; the display row is
            // locked and unlocked around this call in the same way.
            PopLayerSharedPrererence.clearPopCounts();

            mPopTimesView.setClickable(true);
            Toast.makeText(getContext(), "弹出次数数据已清除", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.frequency_clear) {
            mFrequencyView.setClickable(false);

            // clearAll on the frequency helper removes all frequency records; afterwards the
            // frequency row becomes clickable again and a toast confirms the clear.
            PopFrequencyInfoFileHelper.instance().clearAll();

            mFrequencyView.setClickable(true);
            Toast.makeText(getContext(), "频次数据已清除", Toast.LENGTH_SHORT).show();
        }

    }
}
