/*
 * Runs the dynamic-card dialog action. showdialog reads the title, body, button labels and button
 * action strings from the action parameters. It posts the dialog build to the UI thread and
 * reports success at once. createAndShowDialog builds an AlertDialog from only the non-empty
 * values. When a button is clicked, it runs that button's action through
 * ActionUtils.callSingleAction with the same long user id, then dismisses the dialog.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.mobileim.wxlib.log.WxLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionUtils;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;

import java.util.Map;

public class UIWidget {
    private final static String TAG = "UIWidget";

    @WANGX
    @WANGWANG
    public ActionResult showdialog(final Context context, Map<String,String> actionParams){
        ActionResult result = new ActionResult();
        final String title = actionParams.get("title");
        final String content = actionParams.get("content");
        final String negativeText = actionParams.get("negtext");
        final String negativeAction = actionParams.get("negaction");
        final String positiveText = actionParams.get("postext");
        final String positiveAction = actionParams.get("posaction");
        final String longUserId = actionParams.get("longuserid");

        // The dialog is built inside a posted Runnable, so showdialog returns before anything is
        // shown. The result is success even when no dialog ever appears.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an Activity that is not finishing can host the dialog. Any other context,
                // or an Activity that closed before the Runnable ran, is skipped silently.
                if (context instanceof Activity && !((Activity) context).isFinishing()){
                    createAndShowDialog(context,title,content,negativeText,negativeAction,positiveText,positiveAction,longUserId);
                }
            }
        });
        result.setSuccess(true);
        return result;
    }

    /**
     * Missing keys arrive here as null. TextUtils.isEmpty treats null and "" alike, so a button
     * without a label is left out. A dialog with no title, message or button text is still created
     * and shown.
     */
    private void createAndShowDialog(final Context context,String title,
                                     String content,final String negativeText,
                                     final String negativeAction, String positiveText,
                                     final String positiveAction ,final String longUserId){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)){
            builder.setMessage(content);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A button may have a label but no action, in which case it only dismisses the
                    // dialog. Exceptions from the action are caught and logged so the dialog is
                    // still dismissed.
                    if (!TextUtils.isEmpty(negativeAction)) {
                        try {
                            ActionUtils.callSingleAction(context, negativeAction, longUserId);
                        } catch (Exception e) {
                            MessageLog.e(TAG, "onNegClick: ", e);
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(positiveAction)) {
                        try {
                            ActionUtils.callSingleAction(context, positiveAction, longUserId);
                        } catch (Exception e) {
                            WxLog.e(TAG, "onPosClick: ", e);
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}
