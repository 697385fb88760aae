/*
 * Send bar built entirely in code: a single-line row of names above a row holding the sender name,
 * the message and the send button. The ordered list of chosen contacts is the shared state: add
 * and remove change it, and refresh redraws the names row and enables or disables the button, with
 * remark names from RemarkNameBusiness taking precedence. Focus on either field moves the bar to
 * EDIT; submit, a vertical swipe or switchEditMode(false) returns it to NORMAL and clears focus.
 * Every change of height is passed to the listener, and destory closes the pop, drops the listener
 * and empties the choice.
 */
package com.taobao.tao.contacts.share.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.contacts.data.member.ContactMember;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.contacts.share.RemarkNameBusiness;

import java.util.ArrayList;

/**
 * The contacts page's send bar: the chosen contacts (by remark name where the user gave one), the
 * sender's name and a message, and the send button. Tapping the names opens a list of all of them
 * (the convenient pop). In EDIT mode the bar is being typed in; a swipe of the list ends it.
 */
public class ContactsShareSendControl extends LinearLayout {

    /**
     * Only recorded and read back through getFloatMode; switching modes changes no layout here.
     */
    public enum FloatMode {
        NORMAL, EDIT
    }

    public interface OnItemActionListener {
        /** shareTitle: the sender's name; wxEmptyText: the message. */
        void onSubmitClick(String shareTitle, String wxEmptyText);

        void onSendLayoutChanged(int newHeight);
    }

    /** Ends typing when the contacts list is swiped up or down. */
    public class SwipeListener implements SwipeDetectorListener {
        @Override
        public void onSwipeDetected(int action) {
            // Only the two vertical swipes end typing; any other action is ignored.
            if (action == SwipeDetectorListView.SWIPE_TOP_TO_BOTTOM || action == SwipeDetectorListView.SWIPE_BOTTOM_TO_TOP) {
                closeConvenientPop();
                switchEditMode(false);
            }
        }
    }

    /**
     * Insertion order is kept, and the names row joins the contacts in that order.
     */
    private final ArrayList<ContactMember> contacts = new ArrayList<ContactMember>();
    private TextView namesView;
    private EditText senderNameEdit;
    private EditText messageEdit;
    private Button submitButton;
    private PopupWindow convenientPop;
    private FloatMode floatMode = FloatMode.NORMAL;
    private RemarkNameBusiness remarkNames;
    private OnItemActionListener listener;
    /**
     * Starts at -1, which no real height equals, so the first layout always reports its height.
     */
    private int lastHeight = -1;

    public ContactsShareSendControl(Context context) {
        super(context);
        init(context);
    }

    public ContactsShareSendControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactsShareSendControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        namesView = new TextView(context);
        namesView.setSingleLine(true);
        namesView.setEllipsize(TextUtils.TruncateAt.END);
        namesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConvenientPop();
            }
        });
        addView(namesView);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        senderNameEdit = new EditText(context);
        senderNameEdit.setHint("你的名字");
        senderNameEdit.setSingleLine(true);
        // Filled in advance with the signed-in nick; with no nick the field stays empty and shows
        // its hint.
        String nick = ShareBizAdapter.getInstance().getLogin().getNick();
        if (!TextUtils.isEmpty(nick)) {
            senderNameEdit.setText(nick);
        }
        messageEdit = new EditText(context);
        messageEdit.setHint("说点什么吧");
        // Shared by both fields. Only gaining focus acts, so moving from one field to the other
        // keeps EDIT and losing focus changes nothing.
        OnFocusChangeListener editFocus = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    switchEditMode(true);
                }
            }
        };
        senderNameEdit.setOnFocusChangeListener(editFocus);
        messageEdit.setOnFocusChangeListener(editFocus);
        submitButton = new Button(context);
        submitButton.setText("发送");
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The two fields split the width left beside the button 1:2.
        inputRow.addView(senderNameEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(messageEdit, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        inputRow.addView(submitButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputRow);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout, but only a new height is passed on: 120 followed by 120
                // sends one call, and a later 180 sends a second.
                int height = bottom - top;
                if (height != lastHeight) {
                    lastHeight = height;
                    if (listener != null) {
                        listener.onSendLayoutChanged(height);
                    }
                }
            }
        });
        // Must come last because it uses both namesView and submitButton. Remark names appear only
        // once setHandleDataInfo supplies the business.
        refresh();
    }

    public void setHandleDataInfo(RemarkNameBusiness remarkNames) {
        this.remarkNames = remarkNames;
        // Runs again so contacts already chosen switch to their remark names.
        refresh();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public FloatMode getFloatMode() {
        return floatMode;
    }

    /** Adds the contact unless it is there already; edit puts the bar into EDIT mode for a message. */
    public void addContactUser(ContactMember member, boolean edit) {
        // Null is ignored, and so is a contact that indexOf matches. For a duplicate, edit has no
        // effect and the mode stays as it was.
        if (member == null || indexOf(member) >= 0) {
            return;
        }
        contacts.add(member);
        refresh();
        if (edit) {
            switchEditMode(true);
        }
    }

    /** Removes the contact, or its twin row of the other section (linked by recentId/contactId). */
    public void removeContactUser(ContactMember member) {
        int index = indexOf(member);
        if (index >= 0) {
            contacts.remove(index);
            refresh();
        }
    }

    /**
     * A match is the same id, or, for a non-negative id, a chosen row whose recentId or contactId
     * equals it. For example, a chosen recent row with contactId 12 matches the phone row whose id
     * is 12. A negative id matches only the same id.
     */
    private int indexOf(ContactMember member) {
        for (int i = 0; i < contacts.size(); i++) {
            ContactMember chosen = contacts.get(i);
            if (chosen.getId() == member.getId()
                    || (member.getId() >= 0 && (chosen.getRecentId() == member.getId() || chosen.getContactId() == member.getId()))) {
                return i;
            }
        }
        return -1;
    }

    private String displayName(ContactMember member) {
        // Precedence is the remark name by user id, then name, then taoFriendName; an empty user
        // id finds no remark.
        String remark = remarkNames == null ? null : remarkNames.getRemarkName(member.getUserId());
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return !TextUtils.isEmpty(member.getName()) ? member.getName() : member.getTaoFriendName();
    }

    private String joinedNames() {
        StringBuilder names = new StringBuilder();
        for (ContactMember member : contacts) {
            if (names.length() > 0) {
                // Separates names without a trailing mark, for example "A、B、C".
                names.append("、");
            }
            names.append(displayName(member));
        }
        return names.toString();
    }

    private void refresh() {
        // An empty choice shows the prompt and disables sending.
        namesView.setText(contacts.isEmpty() ? "请选择联系人" : "发送给: " + joinedNames());
        submitButton.setEnabled(!contacts.isEmpty());
    }

    public void switchEditMode(boolean edit) {
        floatMode = edit ? FloatMode.EDIT : FloatMode.NORMAL;
        // Entering EDIT takes no focus. Leaving it clears focus from both fields, so the focus
        // listener cannot switch straight back.
        if (!edit) {
            senderNameEdit.clearFocus();
            messageEdit.clearFocus();
        }
    }

    private void showConvenientPop() {
        if (contacts.isEmpty()) {
            return;
        }
        // Any earlier pop is closed first, so at most one exists.
        closeConvenientPop();
        TextView all = new TextView(getContext());
        all.setText(joinedNames());
        all.setBackgroundColor(Color.WHITE);
        all.setTextColor(Color.BLACK);
        // Focusable, so the pop takes touches; together with outside-touchable, a tap outside
        // dismisses it.
        convenientPop = new PopupWindow(all, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        convenientPop.setOutsideTouchable(true);
        // With BOTTOM gravity, y counts up from the window's bottom, so the pop sits the bar's
        // height above that edge.
        convenientPop.showAtLocation(this, Gravity.BOTTOM, 0, getHeight());
    }

    public void closeConvenientPop() {
        if (convenientPop != null) {
            // The reference is dropped even when the pop was already dismissed, so the next show
            // starts afresh.
            if (convenientPop.isShowing()) {
                convenientPop.dismiss();
            }
            convenientPop = null;
        }
    }

    private void submit() {
        // refresh already disables the button for an empty choice; this check adds a toast as a
        // second guard.
        if (contacts.isEmpty()) {
            Toast.makeText(getContext(), "请选择联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        closeConvenientPop();
        switchEditMode(false);
        if (listener != null) {
            // Both texts are passed exactly as typed and may be empty; the chosen contacts stay
            // chosen after sending.
            listener.onSubmitClick(senderNameEdit.getText().toString(), messageEdit.getText().toString());
        }
    }

    /**
     * The names row is not refreshed and remarkNames is kept; only the pop, the listener and the
     * choice are cleared.
     */
    public void destory() {
        closeConvenientPop();
        listener = null;
        contacts.clear();
    }
}
