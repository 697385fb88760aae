/*
 * Turns a liveness detection action type into what the UI shows for it: a localized prompt string
 * read through a view's resources, and the id of a guide animation drawable. Both methods are
 * static switches with no shared state. Several types share one entry, so the still and moving
 * forms of an action get the same prompt and animation.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * 动作提示信息
 */
public class ActionResources {

    /**
     * Returns an empty string, never null, when type is null or is a constant the switch does not
     * list, such as POS_PITCH or DONE. The view is used only to reach its Resources.
     */
    public static String getActionText(View view, ABDetectType type) {
        String text = "";
        if (type != null) {
            switch (type) {
                case POS_PITCH_UP:
                case PITCH_STILL:
                    text = view.getResources().getString(R.string.face_detect_action_raise_head);
                    break;
                case POS_PITCH_DOWN:
                    text = view.getResources().getString(R.string.face_detect_action_pitch_down_head);
                    break;
                case POS_YAW_RIGHT:
                    text = view.getResources().getString(R.string.face_detect_action_turn_right);
                    break;
                case POS_YAW_LEFT:
                    text = view.getResources().getString(R.string.face_detect_action_turn_left);
                    break;
                case POS_YAW:
                case YAW_STILL:
                    text = view.getResources().getString(R.string.face_detect_action_turn_right_or_left);
                    break;
                case BLINK_STILL:
                case BLINK:
                    text = view.getResources().getString(R.string.face_detect_action_blink);
                    break;
                case MOUTH_STILL:
                case MOUTH:
                    text = view.getResources().getString(R.string.face_detect_action_mounth);
                    break;
            }
        }
        return text;
    }

    /**
     * 动作引导图
     */
    public static int getActionIcon(ABDetectType type) {
        // Returns -1 when type is null or unlisted, so callers must check for it before using the
        // result as a drawable id. Up, down and still pitch share one animation; the left, right,
        // either-way and still yaw types share another.
        int imgId = -1;
        if (type != null) {
            switch (type) {
                case POS_PITCH_UP:
                case PITCH_STILL:
                case POS_PITCH_DOWN:
                    imgId = R.drawable.face_guide_pitch_anim;
                    break;
                case POS_YAW_RIGHT:
                case POS_YAW_LEFT:
                case POS_YAW:
                case YAW_STILL:
                    imgId = R.drawable.face_guide_yaw_anim;
                    break;
                case BLINK_STILL:
                case BLINK:
                    imgId = R.drawable.face_guide_blink_anim;
                    break;
                case MOUTH_STILL:
                case MOUTH:
                    imgId = R.drawable.face_guide_mouth_anim;
                    break;
            }
        }
        return imgId;
    }
}
