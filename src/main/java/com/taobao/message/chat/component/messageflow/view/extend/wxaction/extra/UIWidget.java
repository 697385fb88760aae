/*
 * Shows an AlertDialog described by string parameters and lets each button run a further action.
 * showdialog reads title, content, button texts, button actions and longuserid, posts
 * createAndShowDialog to UIHandler, and reports success at once, before the dialog appears or any
 * button is pressed. createAndShowDialog wires each button to ActionUtils.callSingleAction with
 * its action string.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.Map;

public class UIWidget {

    private static final String TAG = "UIWidget";

    /**
     * 打开一个弹窗
     */
    @WANGWANG
    @WANGX
    public ActionResult showdialog(final Context context, Map<String, String> extMap) {
        ActionResult actionResult = new ActionResult();
        final String title = extMap.get("title");
        final String content = extMap.get("content");
        final String negativeText = extMap.get("negtext");
        final String negativeAction = extMap.get("negaction");
        final String positiveText = extMap.get("postext");
        final String positiveAction = extMap.get("posaction");
        final String longUserId = extMap.get("longuserid");
        // The dialog is built inside the posted Runnable. A context that is not an Activity, or
        // one already finishing when the Runnable runs, gets no dialog while the result still
        // reports success.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    createAndShowDialog(context, title, content, negativeText, negativeAction, positiveText, positiveAction, longUserId);
                }

            }
        });
        actionResult.setSuccess(true);
        return actionResult;
    }

    /**
     * Each part is added only when its text is non-empty, so a map with none of the keys still
     * shows a dialog with no title, message or buttons.
     */
    private void createAndShowDialog(final Context context,
                                     String title, String content,
                                     String negativeText, final String negativeAction,
                                     String positiveText, final String positiveAction,
                                     final String longUserId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        // A button appears only when it has text; a button with text but no action just dismisses
        // the dialog.
        if (!TextUtils.isEmpty(negativeText)) {
            DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(negativeAction)) {
                        // Exceptions from the chained action are logged and swallowed, so dismiss
                        // still runs afterwards.
                        try {
                            ActionUtils.callSingleAction(context, negativeAction, longUserId);
                        } catch (Exception e) {
                            MessageLog.e(TAG, "onNegClick: ", e);
                        }
                    }
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton(negativeText, onNegativeButtonClick);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(positiveAction)) {
                        try {
                            ActionUtils.callSingleAction(context, positiveAction, longUserId);
                        } catch (Exception e) {
                            // The positive button logs through WxLog, the negative one through
                            // MessageLog.
                            WxLog.e(TAG, "onPosClick: ", e);
                        }
                    }
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton(positiveText, onPositiveButtonClick);
        }

        // Reached only from showdialog's Runnable, after the Activity and isFinishing check.
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
