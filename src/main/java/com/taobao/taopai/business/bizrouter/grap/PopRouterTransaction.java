/*
 * Takes a set number of activity results and, for each OK result (-1 is RESULT_OK) with request
 * code 2001 and data, passes the data to the activity's own result and finishes it. It marks
 * itself finished once the count reaches zero. Starting from 2, the first such result finishes one
 * activity and leaves the count at 1; the second sets finished.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;

import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;

public class PopRouterTransaction extends RouterTransaction {
    private int remainingPops;

    public PopRouterTransaction(int remainingPops) {
        this.remainingPops = remainingPops;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // The count drops on every result, including ones that do not match.
        if(this.remainingPops > 0) {
            --this.remainingPops;
            if(activity != null && resultCode == -1 && requestCode == 2001 && data != null) {
                activity.setResult(-1, data);
                activity.finish();
                if(this.remainingPops <= 0) {
                    this.finished = true;
                }
                return;
            }
        }

        if(this.remainingPops <= 0) {
            this.finished = true;
        }
    }
}
