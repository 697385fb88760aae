/*
 * Builds and drives an alert-style dialog inside a given Window. Callers first store the title,
 * message, icon, buttons, list items or custom view, through the setters or in one pass with
 * AlertParams.apply, and then call setupDialog, which sets the content layout and fills its views.
 * Button presses go through one shared click listener that sends a copy of the button's stored
 * Message to a DialogHandler, which calls the listener and, when closeOnClick is set, handles a
 * queued dismiss afterwards. View fields stay null until setupDialog runs, so earlier setter calls
 * only store values and later ones also update the views.
 */
package com.taobao.qui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.qui.R;

import java.lang.ref.WeakReference;

/**
 * Controller that builds the dialog's views inside its window.
 */
public class CoDialogController {

    // Bits marking which buttons are shown
    private static final int  BUTTON_POSITIVE   = 1;

    /**
     * These flags are OR-ed together in setupButtons, so each combination of shown buttons gives a
     * distinct sum from 0 to 7; they are separate from the DialogInterface.BUTTON_* ids that
     * setButton and getButton take.
     */
    private static final int  BUTTON_NEGATIVE   = 2;

    private static final int  BUTTON_NEUTRAL    = 4;

    private TextView          titleView;

    private TextView          messageView;

    private ScrollView        scrollView;

    private TextView          positiveButton;

    private CharSequence      positiveButtonText;

    /**
     * Template message for a click; the click listener sends a copy each time because a Message
     * can be delivered only once.
     */
    private Message           positiveButtonMessage;

    private TextView          negativeButton;

    private CharSequence      negativeButtonText;

    private Message           negativeButtonMessage;

    private View              neutralButton;

    private CharSequence      neutralButtonText;

    private Message           neutralButtonMessage;

    private View              customView;

    /**
     * The four padding fields below are applied to the custom content frame only while this is
     * true; setCustomView clears it.
     */
    private boolean           hasCustomPadding  = false;

    private int               paddingLeft;

    private int               paddingTop;

    private int               paddingRight;

    private int               paddingBottom;

    private final Window      window;

    private final DialogInterface     dialogInterface;

    private CharSequence      message;

    private CharSequence      title;

    /**
     * -1 means no icon id was given; setIconId treats 0 as hide and positive values as a drawable
     * resource.
     */
    private int               iconId            = -1;

    private Drawable          icon;

    /**
     * 0 selects the default qui_alert_dialog layout in setupDialog.
     */
    private int               layoutResId;

    private ImageView         iconView;

    /**
     * Copied from AlertParams.cancelable; when true a button press also dismisses the dialog,
     * while item clicks in setupItems dismiss in every case.
     */
    private boolean closeOnClick = true;
    /**
     * Items shown as a context menu instead of the regular dialog content.
     */
    private CharSequence[]                     items;
    /**
     * Receives the clicked item's index as which; when null, an item click only dismisses the
     * dialog.
     */
    private DialogInterface.OnClickListener    itemClickListener;

    private Handler           handler;

    /**
     * Shared by all three buttons and matches the clicked view by reference, so it only sends
     * anything after setupButtons has assigned the button fields.
     */
    View.OnClickListener      buttonClickListener = new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {

                                                          Message m = null;
                                                          if ((v == positiveButton)
                                                              && (positiveButtonMessage != null)) {
                                                              // Message.obtain copies the stored template, so the
                                                              // same template can be sent again on the next click.
                                                              m = Message
                                                                  .obtain(positiveButtonMessage);
                                                          } else if ((v == negativeButton)
                                                                     && (negativeButtonMessage != null)) {
                                                              m = Message
                                                                  .obtain(negativeButtonMessage);
                                                          } else if ((v == neutralButton)
                                                                     && (neutralButtonMessage != null)) {
                                                              m = Message
                                                                  .obtain(neutralButtonMessage);
                                                          }
                                                          if (m != null) {
                                                              m.sendToTarget();
                                                          }

                                                          // A button with neither listener nor message still
                                                          // dismisses here when closeOnClick is true, and does
                                                          // nothing when it is false.
                                                          if (closeOnClick) {
                                                              // Post a message so we dismiss after the
                                                              // above handlers are executed
                                                              handler
                                                                  .obtainMessage(DialogHandler.MSG_DISMISS_DIALOG,
                                                                      dialogInterface)
                                                                  .sendToTarget();
                                                          }
                                                      }

                                                  };

    /**
     * The context argument is not stored; DialogHandler uses the default Handler constructor, so
     * this must run on a thread that has a Looper, normally the UI thread.
     */
    public CoDialogController(Context context, DialogInterface di, Window window) {
        this.dialogInterface = di;
        this.window = window;

        this.handler = new DialogHandler(di);

    }

    /**
     * Depth-first search: true if the view itself accepts text input or any descendant does,
     * scanning children from last to first and stopping at the first match; a non-group view that
     * is not an editor gives false.
     */
    static boolean containsTextEditor(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }

        if (!(view instanceof ViewGroup)) {
            return false;
        }

        ViewGroup vg = (ViewGroup) view;
        int i = vg.getChildCount();
        while (i > 0) {
            i--;
            View v = vg.getChildAt(i);
            if (containsTextEditor(v)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns whether a title is shown; a null title hides the title view, while an empty string
     * still counts as a title.
     */
    private boolean setupTitle() {
        boolean hasTitle = true;

        this.titleView = (TextView) this.window.findViewById(R.id.alert_title);

        if (this.title != null) {
            this.titleView.setText(this.title);
        } else {
            this.titleView.setVisibility(View.GONE);
            hasTitle = false;
        }

        return hasTitle;
    }

    /**
     * Order matters: setupMessage assigns the scrollView used by key handling and hides the
     * content panel when there is no message, setupButtons hides parts of the button row per
     * combination, and setupTitle's result decides with customView and message whether the bottom
     * divider stays.
     */
    private void setupContent() {
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);

        setupMessage(contentPanel);

        boolean hasButtons = setupButtons();

        boolean hasTitle = setupTitle();

        View buttonPanel = window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
        if (this.customView != null) {
            FrameLayout custom = (FrameLayout) this.window.findViewById(R.id.customContent);
            // The custom view fills the width and wraps its height inside customContent, which is
            // the frame that receives the optional padding.
            custom.addView(this.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            if (this.hasCustomPadding) {
                custom.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight,
                    this.paddingBottom);
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }

        // With no title, no custom view and no message only the buttons are left, so the divider
        // above them is removed.
        if (!hasTitle && this.customView == null && this.message == null) {
            window.findViewById(R.id.bottom_divider_line).setVisibility(View.GONE);
        }
    }

    /**
     * Set layout resource id.
     * 
     * @param id
     */
    public void setLayoutResId(int id) {
        this.layoutResId = id;
    }

    /**
     * Replaces the whole alert with a menu view built from the title and items; the clicked row's
     * tag is read as its index, passed to itemClickListener, and then the dialog is dismissed.
     */
    private void setupItems() {
        View menuView = CoContextMenu.Builder.buildMenuView(window.getContext(), this.title, this.items,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int which = (Integer) v.getTag();

                    if (CoDialogController.this.itemClickListener != null) {
                        CoDialogController.this.itemClickListener.onClick(
                            CoDialogController.this.dialogInterface, which);
                    }

                    CoDialogController.this.dialogInterface.dismiss();
                }
            }, 0);

        // The regular alert panel stays in the layout but hidden, and the menu is appended to
        // dialog_root, so a custom layout must provide both ids.
        window.findViewById(R.id.alert_dialog).setVisibility(View.GONE);

        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.dialog_root);
        contentPanel.addView(menuView);
    }

    public void setupDialog() {

        // When the custom view holds an editable field, FLAG_ALT_FOCUSABLE_IM is cleared so the
        // soft keyboard can serve it; otherwise the flag is set so the window does not interact
        // with the input method.
        if (this.customView != null && containsTextEditor(this.customView)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        // setContentView must come first, because every findViewById in the setup methods looks
        // into this layout.
        if (this.layoutResId == 0) {
            window.setContentView(R.layout.qui_alert_dialog);
        } else {
            window.setContentView(this.layoutResId);
        }
        // A non-empty items array takes precedence over message, buttons and custom view; an empty
        // array falls back to the regular content.
        if (this.items != null && this.items.length > 0) {
            // if user use setItems(); will set up context menu to dialog.
            setupItems();
        } else {
            setupContent();
        }
    }

    /**
     * @param title The title to display in the dialog.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        // Before setupDialog titleView is null and the title is only stored; afterwards the view
        // text is updated too, but a null title then does not hide an already shown title view.
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * @param resId The resource id of the Drawable to be used as the icon for
     *            the view that contains the title.
     */
    public void setIconId(int resId) {
        this.iconId = resId;
        if (this.iconView != null) {
            // Positive ids load the drawable, 0 hides the icon view, and negative values such as
            // the default -1 change nothing.
            if (resId > 0) {
                this.iconView.setImageResource(this.iconId);
            } else if (resId == 0) {
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param text The message to display in the dialog.
     */
    public void setMessage(CharSequence text) {
        this.message = text;
        // Like setTitle, a call after setup only changes the text; whether the message panel is
        // shown was decided during setupMessage.
        if (this.messageView != null) {
            this.messageView.setText(text);
        }
    }

    /**
     * Try to process the {@link android.view.KeyEvent}.
     * 
     * @param keyCode The key code.
     * @param event The {@link android.view.KeyEvent} object.
     * 
     * @return true if the event was handle, false otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards the event so arrow keys scroll a long message; returns false before
        // setupDialog, while scrollView is still null. keyCode is not read because the event
        // carries it.
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    /**
     * A button is shown only when its text is non-empty, so null and "" both hide it; returns true
     * when at least one button is shown.
     */
    private boolean setupButtons() {
        this.positiveButton = (TextView) this.window.findViewById(R.id.alert_positivebutton);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        int whichButtons = 0;

        if (TextUtils.isEmpty(this.positiveButtonText)) {
            this.positiveButton.setVisibility(View.GONE);
        } else {
            this.positiveButton.setText(this.positiveButtonText);
            this.positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON_POSITIVE;
        }

        this.negativeButton = (TextView) this.window.findViewById(R.id.alert_negativebutton);
        this.negativeButton.setOnClickListener(this.buttonClickListener);

        if (TextUtils.isEmpty(this.negativeButtonText)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setText(this.negativeButtonText);
            this.negativeButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON_NEGATIVE;
        }

        this.neutralButton = this.window.findViewById(R.id.alert_neutralbutton);
        // The neutral button is a container view; its label goes into the separate neutral_title
        // child.
        this.neutralButton.setOnClickListener(this.buttonClickListener);

        if (TextUtils.isEmpty(this.neutralButtonText)) {
            this.neutralButton.setVisibility(View.GONE);
        } else {
            TextView neutralTitle = (TextView) this.window.findViewById(R.id.neutral_title);
            neutralTitle.setText(this.neutralButtonText);
            this.neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BUTTON_NEUTRAL;
        }

        // Example: positive only gives 1 and hides the divider between the two buttons; positive
        // and negative give 3 and keep it; neutral only gives 4 and hides the row holding the
        // other two; mixes with neutral such as 5 or 7 leave every part visible.
        if (whichButtons == BUTTON_POSITIVE || whichButtons == BUTTON_NEGATIVE) {
            this.window.findViewById(R.id.button_divider).setVisibility(View.GONE);
        } else if (whichButtons == BUTTON_NEUTRAL) {
            this.window.findViewById(R.id.button_layout).setVisibility(View.GONE);
        } else if (whichButtons == 0) {
            this.window.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        }

        return whichButtons != 0;
    }

    /**
     * @param view The view to be added to the contents panel.
     */
    public void setCustomView(View view) {
        // Clears hasCustomPadding so padding from an earlier setCustomViewWithPadding call is not
        // applied to the new view.
        this.customView = view;
        this.hasCustomPadding = false;
    }

    /**
     * 
     * @param view The view to be added to the contents panel.
     * @param paddingLeft padding left
     * @param paddingTop padding top
     * @param paddingRight padding right
     * @param paddingBottom padding bottom
     */
    public void setCustomViewWithPadding(View view, int paddingLeft, int paddingTop,
                                         int paddingRight, int paddingBottom) {
        this.customView = view;
        this.hasCustomPadding = true;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * @param whichButton The id of the button you want to change.
     * @param text The new text for the button.
     * @param listener The {@link android.content.DialogInterface.OnClickListener
     *            OnClickListener} to use.
     * @param msg The {@link android.os.Message Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
                          Message msg) {

        // A listener is wrapped in a handler message whose what is the button id and obj the
        // listener; an explicit msg takes precedence and the listener is then ignored, and with
        // both null the button only dismisses on click.
        if (msg == null && listener != null) {
            msg = this.handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
                break;

            default:
                // Text and message are not stored for an unknown id, though a wrapper message may
                // already have been obtained above.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * @param icon The new icon
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;

        /*
         * The icon is only applied when an icon view
         * is present and the icon is not null.
         */
        if ((this.iconView == null) || (this.icon == null)) {
            return;
        } else {
            this.iconView.setImageDrawable(icon);
        }
    }

    /**
     * Returns null for unknown ids, and for every id before setupDialog, since the fields are
     * assigned in setupButtons.
     */
    public View getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return this.positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return this.negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return this.neutralButton;
            default:
                return null;
        }

    }

    public void setAllowDismiss(boolean allowDismiss) {
    }

    /**
     * Try to process the {@link android.view.KeyEvent}.
     * 
     * @param keyCode The key code.
     * @param event The {@link android.view.KeyEvent} object.
     * 
     * @return true if the event was handle, false otherwise.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same forwarding as onKeyDown, for key-up events.
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    /**
     * The scroll view is made non-focusable so focus goes to the buttons or custom content; a
     * layout without alert_message stops here and leaves the content panel untouched.
     */
    private void setupMessage(LinearLayout contentPanel) {

        this.scrollView = (ScrollView) this.window.findViewById(R.id.scrollView);
        this.scrollView.setFocusable(false);

        this.messageView = (TextView) this.window.findViewById(R.id.alert_message);
        if (this.messageView == null) {
            return;
        }

        if (this.message != null) {
            this.messageView.setText(this.message);
        } else {
            this.messageView.setVisibility(View.GONE);
            // With a null message the text view is removed from the scroll view and the whole
            // content panel is hidden; an empty string still counts as a message and keeps the
            // panel.
            this.scrollView.removeView(this.messageView);
            contentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the dialog only weakly for listener callbacks, so a queued message does not keep it
     * alive; if it has been collected, the listener receives null as its dialog.
     */
    private static final class DialogHandler extends Handler {

        /**
         * 1 cannot collide with the button ids also handled here, which are negative.
         */
        static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> dialogInterface;

        public DialogHandler(DialogInterface dialog) {
            this.dialogInterface = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(this.dialogInterface.get(),
                        msg.what);
                    break;

                // Here the dialog comes strongly from msg.obj, not from the weak reference.
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Plain holder filled field by field and then copied into a controller with apply before
     * setupDialog; only set values are pushed, so unset fields keep the controller's defaults.
     */
    public static class AlertParams {

        public static interface OnPrepareListViewListener {

            /**
             * @param listView The ListView of the dialog.
             */
            void onPrepareListView(ListView listView);
        }

        public Drawable                    icon;

        /**
         * @hide
         */
        public int                         iconId            = -1;

        public CharSequence                message;

        public CharSequence                title;

        public CharSequence                positiveButtonText;

        public DialogInterface.OnClickListener  positiveButtonListener;

        public CharSequence                negativeButtonText;

        public DialogInterface.OnClickListener  negativeButtonListener;

        public CharSequence                neutralButtonText;

        public DialogInterface.OnClickListener  neutralButtonListener;

        /**
         * Becomes closeOnClick in apply; cancelListener and keyListener are not read by apply.
         */
        public boolean                     cancelable        = true;

        public DialogInterface.OnCancelListener cancelListener;

        public DialogInterface.OnKeyListener    keyListener;

        /**
         * @hide
         */
        public int                         layoutResId;

        public CharSequence[]                     items;

        public DialogInterface.OnClickListener    itemsListener;

        public boolean                     useAlternateLayout;

        public final Context               context;

        public View                        view;

        /**
         * When true, apply uses setCustomViewWithPadding with the four spacing values instead of
         * setCustomView.
         */
        public boolean                     hasViewSpacing    = false;

        public int                         viewSpacingLeft;

        public int                         viewSpacingTop;

        public int                         viewSpacingRight;

        public int                         viewSpacingBottom;

        public boolean                     useDefaultLayout2;

        public AlertParams(Context context) {

            this.context = context;
            this.useDefaultLayout2 = true;
            if (this.context != null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            }
        }

        /**
         * Apply the alert parameters to the alert controller.
         * 
         * @param dialog The alert controller where parameters will be applied.
         */
        public void apply(final CoDialogController dialog) {

            if (this.title != null) {
                dialog.setTitle(this.title);
            }

            if (this.icon != null) {
                dialog.setIcon(this.icon);
            }

            if (this.iconId >= 0) {
                dialog.setIconId(this.iconId);
            }

            if (this.message != null) {
                dialog.setMessage(this.message);
            }

            if (this.items != null) {
                // Written straight into the controller's fields, as there is no setter for them;
                // an empty array is copied but setupDialog then ignores it.
                dialog.items = this.items;
                dialog.itemClickListener = this.itemsListener;
            }

            if (this.positiveButtonText != null) {
                // Buttons get a null message, so setButton wraps each non-null listener in a
                // handler message; a null listener leaves a button that only dismisses.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveButtonText,
                    this.positiveButtonListener, null);
            }

            if (this.negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeButtonText,
                    this.negativeButtonListener, null);
            }
            if (this.neutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutralButtonText,
                    this.neutralButtonListener, null);
            }

            if (this.useAlternateLayout) {
                dialog.setAllowDismiss(true);
            }

            if (this.view != null) {
                if (this.hasViewSpacing) {
                    dialog.setCustomViewWithPadding(this.view, this.viewSpacingLeft,
                        this.viewSpacingTop, this.viewSpacingRight, this.viewSpacingBottom);

                } else {
                    dialog.setCustomView(this.view);
                }
            }
            if (this.layoutResId != 0) {
                dialog.setLayoutResId(this.layoutResId);
            }

            // Assigned last and unconditionally, so with the default true every button press
            // dismisses the dialog.
            dialog.closeOnClick = this.cancelable;

        }
    }
}
