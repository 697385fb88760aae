/*
 * Debug mock state lives in two places: fields that setMock always sets, and preference entries it
 * writes only for persistent mocks. isMocking, getMockData and getTimeTravelSec read the fields.
 * isPersistentMocking, getPersistentMockData, isConstraintMocking and getMockParamData read the
 * preferences. syncTimeTravelSec copies the saved time offset back into memory, for example after
 * a restart.
 */
package com.alibaba.poplayer.info.mock;

import android.content.SharedPreferences;

import com.alibaba.poplayer.info.PopLayerPrefs;

/**
 * 调试用的 mock 状态：mock 配置、时间穿越秒数；持久化 mock 重启后仍生效。
 */
public class PopLayerMockManager {
    private static final PopLayerMockManager sInstance = new PopLayerMockManager();

    private boolean mMocking;
    private boolean mConstraintMocking;
    private String mMockData;
    private String mMockParamData;
    private long mTimeTravelSec;

    public static PopLayerMockManager instance() {
        return sInstance;
    }

    /**
     * 读回持久化的时间穿越秒数。
     */
    public void syncTimeTravelSec() {
        SharedPreferences sp = PopLayerPrefs.get();
        if (sp != null) {
            // Without preferences the in-memory value is kept; with preferences but no saved value
            // it becomes 0.
            mTimeTravelSec = sp.getLong("mock_time_travel_sec", 0);
        }
    }

    public boolean isPersistentMocking() {
        SharedPreferences sp = PopLayerPrefs.get();
        return sp != null && sp.getBoolean("mock_persistent", false);
    }

    public String getPersistentMockData() {
        SharedPreferences sp = PopLayerPrefs.get();
        return sp == null ? null : sp.getString("mock_data", null);
    }

    public boolean isConstraintMocking() {
        SharedPreferences sp = PopLayerPrefs.get();
        return sp != null && sp.getBoolean("mock_constraint", false);
    }

    public long getTimeTravelSec() {
        return mTimeTravelSec;
    }

    public String getMockParamData() {
        SharedPreferences sp = PopLayerPrefs.get();
        return sp == null ? null : sp.getString("mock_param_data", null);
    }

    public boolean isMocking() {
        return mMocking;
    }

    public String getMockData() {
        return mMockData;
    }

    public void setMock(boolean mock, String mockData, boolean persistent, boolean constraintMocking, long timeTravelSec,
                        String mockParamData) {
        // The in-memory state follows the arguments whether or not the mock is persistent.
        mMocking = mock;
        mMockData = mockData;
        mConstraintMocking = constraintMocking;
        mTimeTravelSec = timeTravelSec;
        mMockParamData = mockParamData;
        SharedPreferences sp = PopLayerPrefs.get();
        if (sp != null) {
            // A non-persistent or disabled mock writes false, 0 and null, and a null string
            // removes its key. Example: setMock(true, d, false, true, 3600, p) mocks in memory
            // with a 3600 s offset but saves persistent false, constraint false and offset 0.
            sp.edit().putBoolean("mock_persistent", mock && persistent)
                    .putString("mock_data", mock && persistent ? mockData : null)
                    .putBoolean("mock_constraint", mock && persistent && constraintMocking)
                    .putLong("mock_time_travel_sec", mock && persistent ? timeTravelSec : 0)
                    .putString("mock_param_data", mock && persistent ? mockParamData : null)
                    .apply();
        }
    }
}
