/*
 * Base activity that adds slide transitions when activities start or finish. Each override first
 * calls the framework method, then looks up two animation resources by name in this app's package.
 * The animations are applied only when both names resolve; starting uses the left-push pair and
 * finishing uses the right-push pair.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmengActivity extends FragmentActivity {

    private final static String ACTIVITY_PUSH_LEFT_IN  = "activity_push_left_in";
    private final static String ACTIVITY_PUSH_LEFT_OUT = "activity_push_left_out";

    private final static String ACTIVITY_PUSH_RIGHT_IN  = "activity_push_right_in";
    private final static String ACTIVITY_PUBH_RIGHT_OUT = "activity_push_right_out";

    private void addPendingTransition(int enter, int exit) {
        // getIdentifier returns 0 for a missing resource, so if either animation is absent the
        // default transition is kept.
        if(enter != 0 && exit != 0){
            super.overridePendingTransition(enter, exit);
        } 
    }

    /**
     * The lookup is by name at run time, so these animations need no compile-time reference; a
     * missing name yields 0.
     */
    private int getReflectionAnim(String animName) {
        return getResources().getIdentifier(animName, "anim", getPackageName());
    }

    /**
     * 覆盖activity默认方法
     */
    @Override
    public void finish() {
        // Transition is set after super.finish so it applies to this closing.
        super.finish();
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_RIGHT_IN), getReflectionAnim(ACTIVITY_PUBH_RIGHT_OUT));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_LEFT_IN), getReflectionAnim(ACTIVITY_PUSH_LEFT_OUT));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_LEFT_IN), getReflectionAnim(ACTIVITY_PUSH_LEFT_OUT));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        addPendingTransition(getReflectionAnim(ACTIVITY_PUSH_LEFT_IN), getReflectionAnim(ACTIVITY_PUSH_LEFT_OUT));
    }
}
