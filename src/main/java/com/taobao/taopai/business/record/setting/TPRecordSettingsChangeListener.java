/*
 * Turns a radio-button choice on the recording settings panel into a numeric code for the
 * recording activity. Each check change is logged and its id is stored as the group's tag. Only
 * the four size buttons call the activity's onSettingsCheckedChanged.
 */
package com.taobao.taopai.business.record.setting;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPRecordVideoActivity;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.utils.TPLogUtils;

public class TPRecordSettingsChangeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * May be null; every call through it is guarded, so a listener built without an activity only
     * logs and tags.
     */
    protected TPRecordVideoActivity mContext;
    private final RecorderModel model;

    public TPRecordSettingsChangeListener(TPRecordVideoActivity context,
                                          RecorderModel model) {
        mContext = context;
        this.model = model;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        TPLogUtils.logInfo("checkedId :" + checkedId);
        // The tag keeps the last checked id on the group itself, so other code can read it back
        // without this listener.
        group.setTag(checkedId);
        if (checkedId == R.id.radioButton_open_self_timer) {
            // self-timer options need no handling here
        } else if (checkedId == R.id.radioButton_stop_self_timer) {
            // self-timer options need no handling here
        } else if (checkedId == R.id.radioButton_size_1) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(2);
            }
        } else if (checkedId == R.id.radioButton_size_9) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(1);
            }
        } else if (checkedId == R.id.radioButton_size_16) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(4);
            }
        } else if (checkedId == R.id.radioButton_size_34) {
            if (mContext != null) {
                mContext.onSettingsCheckedChanged(8);
            }
        } else {
            // Any id not matched above only logs; no code is sent to the activity.
            TPLogUtils.logError("no this id : " + checkedId);
        }
    }
}
