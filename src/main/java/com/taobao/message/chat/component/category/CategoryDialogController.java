/*
 * Shows the long-press action menu for a conversation list item and reports a delete operation's
 * progress through a lazily built progress dialog. onItemLongClick reads the item's dialogFlags
 * bit mask, its pinned state and its unread count to choose the actions. It then dispatches the
 * chosen one as a bubble event through the dispatcher given to the constructor. onStart, onFinish
 * and onFail react only to DELETE_ITEM_TYPE: they show the shared progress dialog, dismiss it, or
 * open an alert with the error text. STR_UNFOLLOWED is a mutable static label rewritten on each
 * long press, so every instance sees the latest value.
 */
package com.taobao.message.chat.component.category;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.android.revisionswitch.TBRevisionSwitchManager;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventDispatcher;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ConversationList点击Item后的Dialog交互 处理
 *
 */

public class CategoryDialogController {

    public static final int REFRESH_LIST_TYPE = 2;

    public static final int DELETE_ITEM_TYPE = 1;

    private static final String TAG = "ConversationDialogPresenter";

    /**
     * Menu labels, which are also the values sent back in the click event.
     */
    public static final String STR_TOP = "置顶会话";  //置顶关闭时
    public static final String STR_UN_TOP = "取消置顶";  //置顶打开时
    public static final String STR_READ = "标记已读";
    public static final String STR_DEL = "删除会话";
    public static final String STR_NO_REMIND = "免打扰";
    public static final String STR_SETTING = "设置";
    public static final String STR_EXIT_GROUP = "退出群组";
    public static String STR_UNFOLLOWED = "取消关注";

    /**
     * Bits of ConversationViewObject.dialogFlags. The lower three (TOP_MASK, READ_MASK, DEL_MASK)
     * hide their action when set, because onItemLongClick compares them with ENABLED (0). The
     * upper four add their action only when set.
     */
    static final int EXIT_GROUP =  0x0001 << 6;    //退出按钮
    static final int SETTING =   0x0001 << 5;     //设置按钮
    static final int UNFOLLOWED =   0x0001 << 4;     //取消关注(取消订阅)
    static final int NO_REMIND =  0x0001 << 3;     //免打扰
    static final int TOP_MASK =   0x0001 << 2;    //置顶
    static final int READ_MASK =  0x0001 << 1;    //已读
    static final int DEL_MASK =   0x0001; //删除

    static final int DISABLED = 1;
    static final int ENABLED = 0;

    /**
     * These helpers test for a set bit. For example, flags 0x48 (EXIT_GROUP | NO_REMIND) make
     * hasExitGroupItem and hasNoRemindItem true and hasUnfollowedItem false.
     */
    public static boolean hasExitGroupItem(final int dialogFlags) {
        return (dialogFlags & EXIT_GROUP) == EXIT_GROUP;
    }

    public static boolean hasNoRemindItem(final int dialogFlags) {
        return (dialogFlags & NO_REMIND) == NO_REMIND;
    }

    public static boolean hasUnfollowedItem(final int dialogFlags) {
        return (dialogFlags & UNFOLLOWED) == UNFOLLOWED;
    }

    private String mIdentify = "";
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private IEventDispatcher mDispatcher;

    public CategoryDialogController(@NonNull Context context, String category, IEventDispatcher dispatcher) {
        mContext = context;
        mIdentify = category;
        this.mDispatcher = dispatcher;
    }

    /**
     * Created once and reused, so onFinish dismisses the same dialog that onStart showed. Being
     * cancelable, it can also be closed with the back key while work continues.
     */
    private ProgressDialog getProgressDialog(){
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle(R.string.tip_title);
            mProgressDialog.setMessage(mContext.getResources().getString(R.string.notice_funcingtip));
            mProgressDialog.setCancelable(true);
        }
        return mProgressDialog;
    }

    /**
     * Only a failed delete shows feedback; other keys are just logged when debug logging is on.
     * The failure text gets errorStr appended on a new line when it is non-null. The alert cannot
     * be closed by tapping outside it.
     */
    public void onFail(int key, String errorStr) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onFail type=", key);
        }
        if(key == DELETE_ITEM_TYPE) {
            String content = mContext.getResources().getString(R.string.delmsgfail);
            if(errorStr != null) {
                content = content + "\n" + errorStr;
            }
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
            builder.d(Env.getApplication().getString(R.string.prompt_title));
            builder.a(content);
            builder.c("确定");
            builder.b(TBButtonType.NORMAL);
            TBMaterialDialog dialog = builder.a();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public void onFinish(int key) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onFinish type=", key);
        }
        if(key == DELETE_ITEM_TYPE){
            getProgressDialog().dismiss();
        }
    }

    public void onProgress(int key, int progressValue) {
    }

    /**
     * Paired with onFinish: both act only on DELETE_ITEM_TYPE and share the lazily built dialog.
     */
    public void onStart(int key) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "IProgressStateListener onStart type=", key);
        }
        if(key == DELETE_ITEM_TYPE){
            getProgressDialog().show();
        }
    }

    /**
     * Returns false only when the flags allow no action, and a null item returns true without
     * showing anything. Example: flags 0x28 (SETTING | NO_REMIND) on an unpinned item with 2
     * unread give STR_TOP, STR_READ, STR_DEL, STR_NO_REMIND and STR_SETTING in that order. That is
     * also the order that the callback's which index follows.
     */
    public boolean onItemLongClick(final ConversationViewObject selectItem) {
        if(selectItem != null) {
            try {
                // If the switch lookup throws or yields null, the empty catch leaves
                // STR_UNFOLLOWED at its previous value.
                TBRevisionSwitchManager manager = TBRevisionSwitchManager.getInstance();
                Boolean isEnable = manager.getRevisionSwitchValue("newContentEnable");
                if(isEnable) {
                    STR_UNFOLLOWED = "取消订阅";
                } else {
                    STR_UNFOLLOWED = "取消关注";
                }
            }catch (Throwable e) {
            }
            // Only an initial capacity; the list grows to at most seven entries, one per flag.
            int length = 3;
            final List<TBSimpleListItem>    dialogListConfigs = new ArrayList<>(length);
            int dialogFlags = selectItem.dialogFlags;
            if ((dialogFlags & TOP_MASK) == ENABLED){
                if(!selectItem.isPinned) {
                    dialogListConfigs.add(new TBSimpleListItem(STR_TOP, TBSimpleListItemType.NORMAL));
                } else {
                    dialogListConfigs.add(new TBSimpleListItem(STR_UN_TOP, TBSimpleListItemType.NORMAL));
                }
            }
            // Mark-read needs both a clear READ_MASK bit and a non-zero unread count.
            if (((dialogFlags & READ_MASK) == ENABLED) && selectItem.unReadNum !=0){
                dialogListConfigs.add(new TBSimpleListItem(STR_READ, TBSimpleListItemType.NORMAL));
            }
            if ((dialogFlags & DEL_MASK) == ENABLED){
                dialogListConfigs.add(new TBSimpleListItem(STR_DEL, TBSimpleListItemType.NORMAL));
            }
            if(hasNoRemindItem(dialogFlags)) {
                dialogListConfigs.add(new TBSimpleListItem(STR_NO_REMIND, TBSimpleListItemType.NORMAL));
            }
            if(hasUnfollowedItem(dialogFlags)) {
                dialogListConfigs.add(new TBSimpleListItem(STR_UNFOLLOWED, TBSimpleListItemType.NORMAL));
            }
            if((dialogFlags & SETTING) == SETTING) {
                dialogListConfigs.add(new TBSimpleListItem(STR_SETTING, TBSimpleListItemType.NORMAL));
            }
            if(hasExitGroupItem(dialogFlags)) {
                dialogListConfigs.add(new TBSimpleListItem(STR_EXIT_GROUP, TBSimpleListItemType.NORMAL));
            }
            // nothing to show
            if(dialogListConfigs.size() < 1) {
                return false;
            }
            // Captured by the callback so that which maps back to the position in this array.
            final TBSimpleListItem[] chooses = dialogListConfigs
                    .toArray(new TBSimpleListItem[0]);
            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(mContext);
            builder.a(chooses);
            builder.a(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View itemView, int which,
                                        TBSimpleListItem itemStrSelect) {
                    // The label is taken from chooses by index. The long-pressed conversation is
                    // the event payload, and the chosen item's label goes into both strArg0 and
                    // the data map under chooseText.
                    TBSimpleListItem mSelectItem = chooses[which];
                    BubbleEvent bubbleEvent = new BubbleEvent<ConversationViewObject>("event.message.category.dialog.click", selectItem);
                    bubbleEvent.strArg0 = mSelectItem.a();
                    Map map = new HashMap<String, String>(1);
                    map.put("chooseText", mSelectItem.a());
                    bubbleEvent.data = map;
                    mDispatcher.dispatch(bubbleEvent);
                    // The menu closes only after the event has been dispatched.
                    dialog.dismiss();
                }
            });
            builder.d();
        }
        return true;
    }

}
