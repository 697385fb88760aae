/*
 * Builds the long-press menu for one conversation list and shows progress and error feedback for
 * it. onStart and onFinish show and hide a single lazily created progress dialog, and onFail shows
 * an error dialog; each of these acts only for DELETE_ITEM_TYPE and only logs other types.
 * onItemLongClick turns a conversation's dialogFlags, pin state and unread count into menu
 * entries. When an entry is picked, it dispatches ON_ITEM_DIALOG_CLICK_EVENT with that
 * conversation through the dispatcher given at construction.
 */
package com.taobao.message.ui.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_ui.R;

public class CategoryDialogController {


    /**
     * Operation types passed to the progress callbacks; only DELETE_ITEM_TYPE drives any dialog
     * here, and REFRESH_LIST_TYPE is only logged.
     */
    public static final int DELETE_ITEM_TYPE = 1;
    public static final int REFRESH_LIST_TYPE = 2;

    /**
     * Menu labels offered by onItemLongClick; the first entry uses STR_UN_TOP when the
     * conversation is pinned and STR_TOP otherwise.
     */
    public static final String STR_READ = "标记已读";
    public static final String STR_TOP = "置顶会话";
    public static final String STR_UN_TOP = "取消置顶";
    public static final String STR_DEL = "删除会话";

    static final int DISABLED = 1;
    static final int ENABLED = 0;
    /**
     * Bits of dialogFlags, where a set bit hides the matching menu entry. Example: flags 5
     * (TOP_MASK 4 plus DEL_MASK 1) leave only the mark-read entry, and that one appears only when
     * unReadNum is not zero.
     */
    static final int TOP_MASK = 1 << 2;
    static final int DEL_MASK = 1;
    static final int READ_MASK = 1 << 1;

    private static final String TAG = "ConversationDialogPresenter";

    private IEventDispatcher mDispatcher;
    private String mIdentify = "";

    private Context mContext;
    private ProgressDialog mProgressDialog;

    public CategoryDialogController(@NonNull Context context, @NonNull ModelCategory model,String identify,IEventDispatcher eventDispatcher) {
        this.mContext = context;
        this.mIdentify = identify;
        this.mDispatcher = eventDispatcher;
    }

    /**
     * Creates the dialog on first use and keeps it in mProgressDialog, so onStart and onFinish
     * show and dismiss the same instance; the user may also cancel it.
     */
    private ProgressDialog getProgressDialog(){
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle(R.string.tip_title);
            mProgressDialog.setMessage(mContext.getResources().getString(R.string.notice_funcingtip));
            mProgressDialog.setCancelable(true);
        }
        return mProgressDialog;
    }
    public void onStart(int type) {
        if(MessageLog.isDebug()){
            MessageLog.d(TAG,"IProgressStateListener onStart type=",type);
        }
        if(type == DELETE_ITEM_TYPE){
            getProgressDialog().show();
        }
    }

    public void onFinish(int type) {
        if(MessageLog.isDebug()){
            MessageLog.d(TAG,"IProgressStateListener onFinish type=",type);
        }
        if(type == DELETE_ITEM_TYPE){
            getProgressDialog().dismiss();
        }
    }

    public void onProgress(int type, int percent) {
    }

    public void onFail(int type, String failReason) {
        if(MessageLog.isDebug()){
            MessageLog.d(TAG,"IProgressStateListener onFail type=",type);
        }
        // The message is the resource text, followed by a newline and failReason when a reason is
        // given; a null reason leaves only the resource text.
        if(type == DELETE_ITEM_TYPE) {
            String msg = mContext.getResources().getString(R.string.delmsgfail);
            if (failReason != null) {
                msg += "\n" + failReason;
            }
            final TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext)
                .a(Env.getApplication().getString(R.string.prompt_title))
                .b(msg)
                .c("确定")
                .a(TBButtonType.NORMAL)
                .c();

            // Touches outside the dialog do not close it, so it closes only through its own
            // controls.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
    /**
     * Returns false only when every entry is hidden, so the caller can treat the press as
     * unhandled; both a null item and a shown menu return true.
     */
    public boolean onItemLongClick(final ConversationViewObject selectItem) {
        if(selectItem!=null){
            final TBSimpleListItem[] chooses;
            List<TBSimpleListItem> chooseList = new ArrayList<>(3);
            // Entries are added in the order top, read, delete. With dialogFlags 0, isPinned true
            // and unReadNum 3, the menu is un-top, mark read, delete; with dialogFlags 7 the list
            // is empty and the method returns false.
            if ((selectItem.dialogFlags & TOP_MASK) == 0) {
                chooseList.add(new TBSimpleListItem(selectItem.isPinned ? STR_UN_TOP : STR_TOP, TBSimpleListItemType.NORMAL));
            }
            if ((selectItem.dialogFlags & READ_MASK) == 0 && selectItem.unReadNum != 0) {
                chooseList.add(new TBSimpleListItem(STR_READ, TBSimpleListItemType.NORMAL));
            }
            if ((selectItem.dialogFlags & DEL_MASK) == 0) {
                chooseList.add(new TBSimpleListItem(STR_DEL, TBSimpleListItemType.NORMAL));
            }
            if (chooseList.size() < 1) {
                return false;
            } else {
                chooses = chooseList.toArray(new TBSimpleListItem[0]);
            }
            new TBMaterialDialog.Builder(mContext)
                .a(chooses)
                .a(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem text) {
                        // The clicked position indexes chooses, the same array the dialog was
                        // built from, so the two line up. The event carries selectItem so the
                        // receiver knows which conversation was acted on, and the dialog is
                        // dismissed after dispatch.
                        TBSimpleListItem checked = chooses[position];
                        BubbleEvent event = new BubbleEvent<ConversationViewObject>(ContractCategoryList.Event.ON_ITEM_DIALOG_CLICK_EVENT, selectItem);
                        event.strArg0 = checked.a();
                        mDispatcher.dispatch(event);
                        dialog.dismiss();
                    }
                })
                .d();
            return true;
        }
        return true;
    }
}
